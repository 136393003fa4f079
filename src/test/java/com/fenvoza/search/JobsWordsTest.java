/*
 * Checks search-word statistics, expired top flags, search-word editing, user input new words and
 * failure messages by running host commands and reading the tables back through Q. num and str
 * read the first value of a query, and wordID and dicID look rows up by word.
 */
package com.fenvoza.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvoza.framework.data.Q;

import org.junit.Test;

/**
 * Search-word statistics, expired tops, search words, user input new words, UI error paths.
 */
public class JobsWordsTest extends HostCase {
	private static long num(String sql, Object... args) {
		return new Q(sql, args).executeLong();
	}

	/**
	 * Reads row 0, column 0 as text, for columns such as Status, Type and TopFlag.
	 */
	private static String str(String sql, Object... args) {
		return new Q(sql, args).fetch().getString(0, 0);
	}

	private static long wordID(String word) {
		return num("select ID from ZCSearchWord where Word=?", word);
	}

	private static long dicID(String word) {
		return num("select ID from ZSDictionary where RootWord=?", word);
	}

	@Test
	public void statTaskCountsWordsAndFilesUnknownOnes() {
		// 纽约 is added to the general list first, so the stat task counts it but does not file it
		// as a new word.
		run("GeneralWordManager.add RootWord=纽约", "stat 中国游客%20纽约", "stat 纽约",
				"task com.fenvoza.search.SearchWordStatTask");
		assertEquals(1, num("select SearchCount from ZCSearchWord where Word=?", "中国"));
		assertEquals(1, num("select SearchCount from ZCSearchWord where Word=?", "游客"));
		// Each analyzed token of a recorded search adds one: 纽约 appears in both searches, while 中国
		// and 游客 appear in one.
		assertEquals(2, num("select SearchCount from ZCSearchWord where Word=?", "纽约"));
		// One ZCSearchStat row has KeyWord 纽约, from the search made of that word alone.
		assertEquals(1, num("select count(*) from ZCSearchStat where KeyWord=?", "纽约"));
		// Unknown words become Type 2 dictionary rows with Status 1.
		assertEquals("1", str("select Status from ZSDictionary where Type='2' and RootWord=?", "中国"));
		assertEquals(0, num("select count(*) from ZSDictionary where Type='2' and RootWord=?", "纽约"));
	}

	@Test
	public void cancelTopTaskClearsOnlyExpiredTops() {
		run("SearchWord.add Word=过期置顶", "SearchWord.add Word=将来置顶");
		// A TopTime in the past lets SearchWordCancelTopTask reset TopFlag to N; one in the future
		// keeps Y.
		run("SearchWord.setTop IDs=" + wordID("过期置顶") + " TopTime=2020-01-01%2000:00:00",
				"SearchWord.setTop IDs=" + wordID("将来置顶") + " TopTime=2099-01-01%2000:00:00",
				"task com.fenvoza.search.service.SearchWordCancelTopTask");
		assertEquals("N", str("select TopFlag from ZCSearchWord where Word=?", "过期置顶"));
		assertEquals("Y", str("select TopFlag from ZCSearchWord where Word=?", "将来置顶"));
	}

	@Test
	public void searchWordAddSaveTopDelete() {
		assertTrue(run("SearchWord.add Word=旅游攻略").contains("Status: 1 Common.AddSuccess"));
		long id = wordID("旅游攻略");
		String s = run("SearchWord.save ID=" + id + " Word=旅游指南", "SearchWord.setTop IDs=" + id
				+ " TopTime=2099-01-01%2000:00:00", "SearchWord.bindData SearchName=旅游指南");
		assertTrue(s, s.contains("Status: 1 Common.SaveSuccess") && s.contains("Total: 1"));
		assertTrue(s, s.contains("Word=旅游指南 | SearchCount=0 | TopFlag=Y | TopTime=2099-01-01 00:00:00"));
		assertTrue(s, s.contains("TopIcon=<img"));
		run("SearchWord.cancelTop IDs=" + id);
		assertEquals("N", str("select TopFlag from ZCSearchWord where ID=?", id));
		assertTrue(run("SearchWord.del IDs=" + id).contains("Status: 1 Common.DeleteSuccess"));
		assertEquals(0, num("select count(*) from ZCSearchWord where ID=?", id));
		// Deleting a search word also leaves no ZCSearchStat rows with its ID.
		assertEquals(0, num("select count(*) from ZCSearchStat where SearchWordID=?", id));
	}

	@Test
	public void userInputNewWordListPublishDelete() {
		run("stat 北京天气", "task com.fenvoza.search.SearchWordStatTask");
		String s = run("UserInputNewWord.bindData");
		assertTrue(s, s.contains("RootWord=北京 |") && s.contains("RootWord=天气 |"));
		long bj = dicID("北京");
		long tq = dicID("天气");
		run("UserInputNewWord.publish IDs=" + bj, "UserInputNewWord.del IDs=" + tq);
		// Publishing moves the row to Type 1, the general list, and it reads Status 1 afterwards.
		assertEquals("1", str("select Type from ZSDictionary where ID=?", bj));
		assertEquals("1", str("select Status from ZSDictionary where ID=?", bj));
		assertEquals(0, num("select count(*) from ZSDictionary where ID=?", tq));
	}

	@Test
	public void uiMethodsAnswerTheirFailureMessages() {
		String s = run("SearchWord.add Word=重复词", "SearchWord.add Word=重复词");
		assertTrue(s, s.contains("Status: 0 Search.ExistWord"));
		assertEquals(1, num("select count(*) from ZCSearchWord where Word=?", "重复词"));
		run("SearchWord.add Word=另一词");
		// Renaming a word to one that another row already holds is rejected like a duplicate add.
		s = run("SearchWord.save ID=" + wordID("另一词") + " Word=重复词");
		assertTrue(s, s.contains("Status: 0 Search.ExistWord"));
		// A save, edit, publish or delete without an ID answers Common.InvalidID.
		assertTrue(run("SearchWord.save Word=x").contains("Status: 0 Common.InvalidID"));
		assertTrue(run("GeneralWordManager.edit").contains("Status: 0 Common.InvalidID"));
		assertTrue(run("StopWordManager.publish IDs=").contains("Status: 0 Common.InvalidID"));
		assertTrue(run("UserInputNewWord.del").contains("Status: 0 Common.InvalidID"));
	}
}
