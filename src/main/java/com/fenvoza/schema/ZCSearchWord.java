/*
 * Maps one row of the ZCSearchWord table: an ID, the word with its search count, a one-character
 * top flag with its time, a memo, and who added or last modified the row and when. Numeric getters
 * turn null into 0, while the String and Date getters return null as stored. Each Date field also
 * has a String setter that clears on input flagged by StringUtil.isNull and otherwise parses with
 * DateUtil.parseDateTime.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.StringUtil;

import java.util.Date;

@Table("ZCSearchWord")
@Indexes("")
public class ZCSearchWord extends DAO<ZCSearchWord> {
	@Column(type = 7, mandatory = true, pk = true)
	protected Long ID;

	@Column(type = 1, length = 200, mandatory = true)
	protected String Word;

	@Column(type = 7, mandatory = true)
	protected Long SearchCount;

	/**
	 * The declared length is 1, yet setTopFlag stores any string unchanged, so this class does not
	 * enforce the limit.
	 */
	@Column(type = 1, length = 1)
	protected String TopFlag;

	@Column(type = 12)
	protected Date TopTime;

	@Column(type = 1, length = 200)
	protected String Memo;

	@Column(type = 1, length = 50, mandatory = true)
	protected String AddUser;

	@Column(type = 12, mandatory = true)
	protected Date AddTime;

	@Column(type = 1, length = 50)
	protected String ModifyUser;

	@Column(type = 12)
	protected Date ModifyTime;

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

	public void setID(String aID) {
		if (StringUtil.isNull(aID)) {
			ID = null;
			return;
		}
		ID = new Long(aID);
	}

	public String getWord() {
		return Word;
	}

	public void setWord(String aWord) {
		Word = aWord;
	}

	/**
	 * SearchCount is mandatory, but a null still reads as 0 here, so an unsaved count cannot be
	 * told apart from zero searches.
	 */
	public long getSearchCount() {
		if (SearchCount == null) {
			return 0;
		} else {
			return SearchCount.longValue();
		}
	}

	public void setSearchCount(long aSearchCount) {
		SearchCount = new Long(aSearchCount);
	}

	public void setSearchCount(String aSearchCount) {
		if (StringUtil.isNull(aSearchCount)) {
			SearchCount = null;
			return;
		}
		SearchCount = new Long(aSearchCount);
	}

	public String getTopFlag() {
		return TopFlag;
	}

	public void setTopFlag(String aTopFlag) {
		TopFlag = aTopFlag;
	}

	public Date getTopTime() {
		return TopTime;
	}

	/**
	 * Stores the caller's Date object itself, and getTopTime hands back that same object. Changing
	 * that Date elsewhere therefore changes this field's value.
	 */
	public void setTopTime(Date aTopTime) {
		TopTime = aTopTime;
	}

	public void setTopTime(String aTopTime) {
		if (StringUtil.isNull(aTopTime)) {
			TopTime = null;
			return;
		}
		TopTime = DateUtil.parseDateTime(aTopTime);
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String aMemo) {
		Memo = aMemo;
	}

	public String getAddUser() {
		return AddUser;
	}

	public void setAddUser(String aAddUser) {
		AddUser = aAddUser;
	}

	public Date getAddTime() {
		return AddTime;
	}

	public void setAddTime(Date aAddTime) {
		AddTime = aAddTime;
	}

	/**
	 * AddTime is mandatory, yet flagged text still sets it to null, which the mandatory rule does
	 * not stop here.
	 */
	public void setAddTime(String aAddTime) {
		if (StringUtil.isNull(aAddTime)) {
			AddTime = null;
			return;
		}
		AddTime = DateUtil.parseDateTime(aAddTime);
	}

	public String getModifyUser() {
		return ModifyUser;
	}

	public void setModifyUser(String aModifyUser) {
		ModifyUser = aModifyUser;
	}

	public Date getModifyTime() {
		return ModifyTime;
	}

	public void setModifyTime(Date aModifyTime) {
		ModifyTime = aModifyTime;
	}

	public void setModifyTime(String aModifyTime) {
		if (StringUtil.isNull(aModifyTime)) {
			ModifyTime = null;
			return;
		}
		ModifyTime = DateUtil.parseDateTime(aModifyTime);
	}
}
