/*
 * Maps one row of the ZSDictionary table through the DAO base class: a root word with its
 * synonyms, list type, status and add/modify audit fields. The column annotations carry the
 * length, mandatory and key rules the ORM works from. Fields are boxed, so an unset value stays
 * null.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/**
 * 词库表，普通词、用户输入新词、停用词共用，以Type区分
 */
@Table("ZSDictionary")
@Indexes("")
public class ZSDictionary extends DAO<ZSDictionary> {
	/**
	 * Primary key; stays null until setID is called or the ORM fills it.
	 */
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;

	@Column(type = 1, length = 200, mandatory = true)
	protected String RootWord;

	/**
	 * 同义词，以";"分隔
	 */
	@Column(type = 1, length = 2000)
	protected String SynWords;

	/**
	 * 类别：1-普通词 2-用户输入新词 3-文章新词 4-停用词
	 */
	@Column(type = 1, length = 2, mandatory = true)
	protected String Type;

	/**
	 * 状态：1-草稿 2-修改 3-发布 4-下线
	 */
	@Column(type = 1, length = 2, mandatory = true)
	protected String Status;

	@Column(type = 1, length = 50, mandatory = true)
	protected String AddUser;

	@Column(type = 12, mandatory = true)
	protected Date AddTime;

	@Column(type = 1, length = 50)
	protected String ModifyUser;

	@Column(type = 12)
	protected Date ModifyTime;

	/**
	 * Returns 0 instead of failing while the key is still null, so a row whose key was never set
	 * reads as ID 0.
	 */
	public long getID() {
		if (ID == null) {
			return 0;
		} else {
			return ID.longValue();
		}
	}

	public void setID(long aID) {
		ID = new Long(aID);
	}

	public String getRootWord() {
		return RootWord;
	}

	public void setRootWord(String aRootWord) {
		RootWord = aRootWord;
	}

	public String getSynWords() {
		return SynWords;
	}

	public String getType() {
		return Type;
	}

	public void setType(String aType) {
		Type = aType;
	}

	public void setStatus(String aStatus) {
		Status = aStatus;
	}

	public void setAddUser(String aAddUser) {
		AddUser = aAddUser;
	}

	public void setAddTime(Date aAddTime) {
		AddTime = aAddTime;
	}

	public void setModifyUser(String aModifyUser) {
		ModifyUser = aModifyUser;
	}

	public void setModifyTime(Date aModifyTime) {
		ModifyTime = aModifyTime;
	}

}
