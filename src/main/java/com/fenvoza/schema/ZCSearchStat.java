/*
 * Maps one row of the ZCSearchStat table onto boxed fields: a search-word ID, a period, the
 * keyword text, and thirty-one numbered counters, Count1 through Count31, each with its own
 * accessors rather than an array. Every numeric field has a typed setter and a String setter. The
 * String setter clears the field for input that StringUtil.isNull flags and otherwise parses it.
 * Every numeric getter turns null into 0. Because the getters hide null, code that must tell an
 * unset counter from a zero count has to read the protected field itself.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Indexes;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.orm.DAO;
import com.fenvoza.framework.utility.StringUtil;

/**
 * ZCSearchStat Schema类文件 表名:ZCSearchStat<br>
 * 表ZCSearchStat记录关键词的统计信息,主要包含每月的搜索热度(1~31)
 */
@Table("ZCSearchStat")
@Indexes("")
public class ZCSearchStat extends DAO<ZCSearchStat> {
	/**
	 * This is the only field marked pk = true, so Period and KeyWord are not part of the declared
	 * key. Like every field here, it stays null until a setter assigns it.
	 */
	@Column(type = 7, mandatory = true, pk = true)
	protected Long SearchWordID;

	/**
	 * Period is mandatory and is the only field boxed as Integer, so a value outside int range
	 * cannot be held. setPeriod(String) rejects such text with NumberFormatException.
	 */
	@Column(type = 8, mandatory = true)
	protected Integer Period;

	/**
	 * The length of 200 is declared only in the annotation. setKeyWord stores whatever it is
	 * given, so this class does not shorten longer text.
	 */
	@Column(type = 1, length = 200, mandatory = true)
	protected String KeyWord;

	/**
	 * Count1 through Count31 share this optional declaration and the same accessor shape. None is
	 * mandatory, so any of them may stay null and read back as 0.
	 */
	@Column(type = 7)
	protected Long Count1;

	@Column(type = 7)
	protected Long Count2;

	@Column(type = 7)
	protected Long Count3;

	@Column(type = 7)
	protected Long Count4;

	@Column(type = 7)
	protected Long Count5;

	@Column(type = 7)
	protected Long Count6;

	@Column(type = 7)
	protected Long Count7;

	@Column(type = 7)
	protected Long Count8;

	@Column(type = 7)
	protected Long Count9;

	@Column(type = 7)
	protected Long Count10;

	@Column(type = 7)
	protected Long Count11;

	@Column(type = 7)
	protected Long Count12;

	@Column(type = 7)
	protected Long Count13;

	@Column(type = 7)
	protected Long Count14;

	@Column(type = 7)
	protected Long Count15;

	@Column(type = 7)
	protected Long Count16;

	@Column(type = 7)
	protected Long Count17;

	@Column(type = 7)
	protected Long Count18;

	@Column(type = 7)
	protected Long Count19;

	@Column(type = 7)
	protected Long Count20;

	@Column(type = 7)
	protected Long Count21;

	@Column(type = 7)
	protected Long Count22;

	@Column(type = 7)
	protected Long Count23;

	@Column(type = 7)
	protected Long Count24;

	@Column(type = 7)
	protected Long Count25;

	@Column(type = 7)
	protected Long Count26;

	@Column(type = 7)
	protected Long Count27;

	@Column(type = 7)
	protected Long Count28;

	@Column(type = 7)
	protected Long Count29;

	@Column(type = 7)
	protected Long Count30;

	/**
	 * This is the last of the counters. Nothing in this class sums or iterates over them, so a
	 * total needs all thirty-one getters called one by one.
	 */
	@Column(type = 7)
	protected Long Count31;

	/**
	 * Returns 0 for an unset ID, so a fresh instance and one whose ID was set to 0 look the same
	 * to callers.
	 */
	public long getSearchWordID() {
		if (SearchWordID == null) {
			return 0;
		} else {
			return SearchWordID.longValue();
		}
	}

	/**
	 * Boxes the primitive with new Long, so a later getSearchWordID returns exactly this value:
	 * 1024 in gives 1024 out.
	 */
	public void setSearchWordID(long aSearchWordID) {
		SearchWordID = new Long(aSearchWordID);
	}

	/**
	 * Handles a value that arrives as text. Input that StringUtil.isNull flags resets the field to
	 * null rather than to 0.
	 */
	public void setSearchWordID(String aSearchWordID) {
		if (StringUtil.isNull(aSearchWordID)) {
			SearchWordID = null;
			return;
		}
		// new Long(String) parses a plain signed decimal, so "1024" becomes 1024. Text such as
		// "1,024" or " 1024" throws NumberFormatException before the assignment, leaving the old
		// value in place.
		SearchWordID = new Long(aSearchWordID);
	}

	/**
	 * Follows the same null-to-zero rule as the ID getter, so a period of 0 may mean either unset
	 * or stored as 0.
	 */
	public int getPeriod() {
		if (Period == null) {
			return 0;
		} else {
			return Period.intValue();
		}
	}

	public void setPeriod(int aPeriod) {
		Period = new Integer(aPeriod);
	}

	/**
	 * Mirrors setSearchWordID(String) but parses into an Integer. "202" works, while "3000000000"
	 * exceeds int range and throws NumberFormatException.
	 */
	public void setPeriod(String aPeriod) {
		if (StringUtil.isNull(aPeriod)) {
			Period = null;
			return;
		}
		Period = new Integer(aPeriod);
	}

	/**
	 * Unlike the numeric getters, this returns null when the keyword is unset, so callers must
	 * check for null themselves.
	 */
	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String aKeyWord) {
		KeyWord = aKeyWord;
	}

	/**
	 * After setCount1("17") this returns 17. On a new instance it returns 0 because Count1 is
	 * still null.
	 */
	public long getCount1() {
		if (Count1 == null) {
			return 0;
		} else {
			return Count1.longValue();
		}
	}

	/**
	 * The long setters never reject a value, so negative counts are accepted and returned as
	 * given.
	 */
	public void setCount1(long aCount1) {
		Count1 = new Long(aCount1);
	}

	/**
	 * Each CountN(String) setter has this shape: flagged text clears the counter to null, and
	 * other text is parsed with new Long and may throw NumberFormatException.
	 */
	public void setCount1(String aCount1) {
		if (StringUtil.isNull(aCount1)) {
			Count1 = null;
			return;
		}
		Count1 = new Long(aCount1);
	}

	public long getCount2() {
		if (Count2 == null) {
			return 0;
		} else {
			return Count2.longValue();
		}
	}

	public void setCount2(long aCount2) {
		Count2 = new Long(aCount2);
	}

	public void setCount2(String aCount2) {
		if (StringUtil.isNull(aCount2)) {
			Count2 = null;
			return;
		}
		Count2 = new Long(aCount2);
	}

	public long getCount3() {
		if (Count3 == null) {
			return 0;
		} else {
			return Count3.longValue();
		}
	}

	public void setCount3(long aCount3) {
		Count3 = new Long(aCount3);
	}

	public void setCount3(String aCount3) {
		if (StringUtil.isNull(aCount3)) {
			Count3 = null;
			return;
		}
		Count3 = new Long(aCount3);
	}

	public long getCount4() {
		if (Count4 == null) {
			return 0;
		} else {
			return Count4.longValue();
		}
	}

	public void setCount4(long aCount4) {
		Count4 = new Long(aCount4);
	}

	public void setCount4(String aCount4) {
		if (StringUtil.isNull(aCount4)) {
			Count4 = null;
			return;
		}
		Count4 = new Long(aCount4);
	}

	public long getCount5() {
		if (Count5 == null) {
			return 0;
		} else {
			return Count5.longValue();
		}
	}

	public void setCount5(long aCount5) {
		Count5 = new Long(aCount5);
	}

	public void setCount5(String aCount5) {
		if (StringUtil.isNull(aCount5)) {
			Count5 = null;
			return;
		}
		Count5 = new Long(aCount5);
	}

	public long getCount6() {
		if (Count6 == null) {
			return 0;
		} else {
			return Count6.longValue();
		}
	}

	public void setCount6(long aCount6) {
		Count6 = new Long(aCount6);
	}

	public void setCount6(String aCount6) {
		if (StringUtil.isNull(aCount6)) {
			Count6 = null;
			return;
		}
		Count6 = new Long(aCount6);
	}

	public long getCount7() {
		if (Count7 == null) {
			return 0;
		} else {
			return Count7.longValue();
		}
	}

	public void setCount7(long aCount7) {
		Count7 = new Long(aCount7);
	}

	public void setCount7(String aCount7) {
		if (StringUtil.isNull(aCount7)) {
			Count7 = null;
			return;
		}
		Count7 = new Long(aCount7);
	}

	public long getCount8() {
		if (Count8 == null) {
			return 0;
		} else {
			return Count8.longValue();
		}
	}

	public void setCount8(long aCount8) {
		Count8 = new Long(aCount8);
	}

	public void setCount8(String aCount8) {
		if (StringUtil.isNull(aCount8)) {
			Count8 = null;
			return;
		}
		Count8 = new Long(aCount8);
	}

	public long getCount9() {
		if (Count9 == null) {
			return 0;
		} else {
			return Count9.longValue();
		}
	}

	public void setCount9(long aCount9) {
		Count9 = new Long(aCount9);
	}

	public void setCount9(String aCount9) {
		if (StringUtil.isNull(aCount9)) {
			Count9 = null;
			return;
		}
		Count9 = new Long(aCount9);
	}

	public long getCount10() {
		if (Count10 == null) {
			return 0;
		} else {
			return Count10.longValue();
		}
	}

	public void setCount10(long aCount10) {
		Count10 = new Long(aCount10);
	}

	public void setCount10(String aCount10) {
		if (StringUtil.isNull(aCount10)) {
			Count10 = null;
			return;
		}
		Count10 = new Long(aCount10);
	}

	public long getCount11() {
		if (Count11 == null) {
			return 0;
		} else {
			return Count11.longValue();
		}
	}

	public void setCount11(long aCount11) {
		Count11 = new Long(aCount11);
	}

	public void setCount11(String aCount11) {
		if (StringUtil.isNull(aCount11)) {
			Count11 = null;
			return;
		}
		Count11 = new Long(aCount11);
	}

	public long getCount12() {
		if (Count12 == null) {
			return 0;
		} else {
			return Count12.longValue();
		}
	}

	public void setCount12(long aCount12) {
		Count12 = new Long(aCount12);
	}

	public void setCount12(String aCount12) {
		if (StringUtil.isNull(aCount12)) {
			Count12 = null;
			return;
		}
		Count12 = new Long(aCount12);
	}

	public long getCount13() {
		if (Count13 == null) {
			return 0;
		} else {
			return Count13.longValue();
		}
	}

	public void setCount13(long aCount13) {
		Count13 = new Long(aCount13);
	}

	public void setCount13(String aCount13) {
		if (StringUtil.isNull(aCount13)) {
			Count13 = null;
			return;
		}
		Count13 = new Long(aCount13);
	}

	public long getCount14() {
		if (Count14 == null) {
			return 0;
		} else {
			return Count14.longValue();
		}
	}

	public void setCount14(long aCount14) {
		Count14 = new Long(aCount14);
	}

	public void setCount14(String aCount14) {
		if (StringUtil.isNull(aCount14)) {
			Count14 = null;
			return;
		}
		Count14 = new Long(aCount14);
	}

	public long getCount15() {
		if (Count15 == null) {
			return 0;
		} else {
			return Count15.longValue();
		}
	}

	public void setCount15(long aCount15) {
		Count15 = new Long(aCount15);
	}

	public void setCount15(String aCount15) {
		if (StringUtil.isNull(aCount15)) {
			Count15 = null;
			return;
		}
		Count15 = new Long(aCount15);
	}

	public long getCount16() {
		if (Count16 == null) {
			return 0;
		} else {
			return Count16.longValue();
		}
	}

	public void setCount16(long aCount16) {
		Count16 = new Long(aCount16);
	}

	public void setCount16(String aCount16) {
		if (StringUtil.isNull(aCount16)) {
			Count16 = null;
			return;
		}
		Count16 = new Long(aCount16);
	}

	public long getCount17() {
		if (Count17 == null) {
			return 0;
		} else {
			return Count17.longValue();
		}
	}

	public void setCount17(long aCount17) {
		Count17 = new Long(aCount17);
	}

	public void setCount17(String aCount17) {
		if (StringUtil.isNull(aCount17)) {
			Count17 = null;
			return;
		}
		Count17 = new Long(aCount17);
	}

	public long getCount18() {
		if (Count18 == null) {
			return 0;
		} else {
			return Count18.longValue();
		}
	}

	public void setCount18(long aCount18) {
		Count18 = new Long(aCount18);
	}

	public void setCount18(String aCount18) {
		if (StringUtil.isNull(aCount18)) {
			Count18 = null;
			return;
		}
		Count18 = new Long(aCount18);
	}

	public long getCount19() {
		if (Count19 == null) {
			return 0;
		} else {
			return Count19.longValue();
		}
	}

	public void setCount19(long aCount19) {
		Count19 = new Long(aCount19);
	}

	public void setCount19(String aCount19) {
		if (StringUtil.isNull(aCount19)) {
			Count19 = null;
			return;
		}
		Count19 = new Long(aCount19);
	}

	public long getCount20() {
		if (Count20 == null) {
			return 0;
		} else {
			return Count20.longValue();
		}
	}

	public void setCount20(long aCount20) {
		Count20 = new Long(aCount20);
	}

	public void setCount20(String aCount20) {
		if (StringUtil.isNull(aCount20)) {
			Count20 = null;
			return;
		}
		Count20 = new Long(aCount20);
	}

	public long getCount21() {
		if (Count21 == null) {
			return 0;
		} else {
			return Count21.longValue();
		}
	}

	public void setCount21(long aCount21) {
		Count21 = new Long(aCount21);
	}

	public void setCount21(String aCount21) {
		if (StringUtil.isNull(aCount21)) {
			Count21 = null;
			return;
		}
		Count21 = new Long(aCount21);
	}

	public long getCount22() {
		if (Count22 == null) {
			return 0;
		} else {
			return Count22.longValue();
		}
	}

	public void setCount22(long aCount22) {
		Count22 = new Long(aCount22);
	}

	public void setCount22(String aCount22) {
		if (StringUtil.isNull(aCount22)) {
			Count22 = null;
			return;
		}
		Count22 = new Long(aCount22);
	}

	public long getCount23() {
		if (Count23 == null) {
			return 0;
		} else {
			return Count23.longValue();
		}
	}

	public void setCount23(long aCount23) {
		Count23 = new Long(aCount23);
	}

	public void setCount23(String aCount23) {
		if (StringUtil.isNull(aCount23)) {
			Count23 = null;
			return;
		}
		Count23 = new Long(aCount23);
	}

	public long getCount24() {
		if (Count24 == null) {
			return 0;
		} else {
			return Count24.longValue();
		}
	}

	public void setCount24(long aCount24) {
		Count24 = new Long(aCount24);
	}

	public void setCount24(String aCount24) {
		if (StringUtil.isNull(aCount24)) {
			Count24 = null;
			return;
		}
		Count24 = new Long(aCount24);
	}

	public long getCount25() {
		if (Count25 == null) {
			return 0;
		} else {
			return Count25.longValue();
		}
	}

	public void setCount25(long aCount25) {
		Count25 = new Long(aCount25);
	}

	public void setCount25(String aCount25) {
		if (StringUtil.isNull(aCount25)) {
			Count25 = null;
			return;
		}
		Count25 = new Long(aCount25);
	}

	public long getCount26() {
		if (Count26 == null) {
			return 0;
		} else {
			return Count26.longValue();
		}
	}

	public void setCount26(long aCount26) {
		Count26 = new Long(aCount26);
	}

	public void setCount26(String aCount26) {
		if (StringUtil.isNull(aCount26)) {
			Count26 = null;
			return;
		}
		Count26 = new Long(aCount26);
	}

	public long getCount27() {
		if (Count27 == null) {
			return 0;
		} else {
			return Count27.longValue();
		}
	}

	public void setCount27(long aCount27) {
		Count27 = new Long(aCount27);
	}

	public void setCount27(String aCount27) {
		if (StringUtil.isNull(aCount27)) {
			Count27 = null;
			return;
		}
		Count27 = new Long(aCount27);
	}

	public long getCount28() {
		if (Count28 == null) {
			return 0;
		} else {
			return Count28.longValue();
		}
	}

	public void setCount28(long aCount28) {
		Count28 = new Long(aCount28);
	}

	public void setCount28(String aCount28) {
		if (StringUtil.isNull(aCount28)) {
			Count28 = null;
			return;
		}
		Count28 = new Long(aCount28);
	}

	public long getCount29() {
		if (Count29 == null) {
			return 0;
		} else {
			return Count29.longValue();
		}
	}

	public void setCount29(long aCount29) {
		Count29 = new Long(aCount29);
	}

	public void setCount29(String aCount29) {
		if (StringUtil.isNull(aCount29)) {
			Count29 = null;
			return;
		}
		Count29 = new Long(aCount29);
	}

	public long getCount30() {
		if (Count30 == null) {
			return 0;
		} else {
			return Count30.longValue();
		}
	}

	public void setCount30(long aCount30) {
		Count30 = new Long(aCount30);
	}

	public void setCount30(String aCount30) {
		if (StringUtil.isNull(aCount30)) {
			Count30 = null;
			return;
		}
		Count30 = new Long(aCount30);
	}

	/**
	 * Follows the same rule as the other counters: a counter never written reads as 0, just like
	 * one written as zero.
	 */
	public long getCount31() {
		if (Count31 == null) {
			return 0;
		} else {
			return Count31.longValue();
		}
	}

	public void setCount31(long aCount31) {
		Count31 = new Long(aCount31);
	}

	/**
	 * There is no shared helper. Any change to how counters parse or clear has to be repeated in
	 * each of the thirty-one String setters.
	 */
	public void setCount31(String aCount31) {
		if (StringUtil.isNull(aCount31)) {
			Count31 = null;
			return;
		}
		Count31 = new Long(aCount31);
	}
}
