create table ZCSearchWord (
	ID bigint not null,
	Word varchar(200) not null,
	SearchCount bigint default 0 default on null not null,
	TopFlag varchar(1),
	TopTime timestamp,
	Memo varchar(200),
	AddUser varchar(50) not null,
	AddTime timestamp not null,
	ModifyUser varchar(50),
	ModifyTime timestamp,
	primary key (ID)
);

create table ZCSearchStat (
	SearchWordID bigint not null,
	Period int not null,
	KeyWord varchar(200) not null,
	Count1 bigint,
	Count2 bigint,
	Count3 bigint,
	Count4 bigint,
	Count5 bigint,
	Count6 bigint,
	Count7 bigint,
	Count8 bigint,
	Count9 bigint,
	Count10 bigint,
	Count11 bigint,
	Count12 bigint,
	Count13 bigint,
	Count14 bigint,
	Count15 bigint,
	Count16 bigint,
	Count17 bigint,
	Count18 bigint,
	Count19 bigint,
	Count20 bigint,
	Count21 bigint,
	Count22 bigint,
	Count23 bigint,
	Count24 bigint,
	Count25 bigint,
	Count26 bigint,
	Count27 bigint,
	Count28 bigint,
	Count29 bigint,
	Count30 bigint,
	Count31 bigint,
	primary key (SearchWordID)
);

create table ZSDictionary (
	ID bigint not null,
	RootWord varchar(200) not null,
	SynWords varchar(2000),
	Type varchar(2) not null,
	Status varchar(2) not null,
	AddUser varchar(50) not null,
	AddTime timestamp not null,
	ModifyUser varchar(50),
	ModifyTime timestamp,
	primary key (ID)
);

create table ZSWeightsConfig (
	ID bigint not null,
	Type varchar(2) not null,
	SubType varchar(100),
	Name varchar(100),
	Fieldvalue varchar(200),
	Weights double,
	Enabled varchar(1),
	RangeOfAction varchar(2),
	AddUser varchar(50) not null,
	AddTime timestamp not null,
	ModifyUser varchar(50),
	ModifyTime timestamp,
	primary key (ID)
);

create table ZSDocQueryConfig (
	ID bigint not null,
	DataDBID bigint,
	Position bigint,
	Query varchar(200),
	primary key (ID)
);
