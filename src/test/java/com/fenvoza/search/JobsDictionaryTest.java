/*
 * Drives the host's command line against a new database to check analyzer output and the life
 * cycle of general and stop words, from adding through publishing to recompiling into the dic
 * files. It also checks the duplicate rules of DictionaryBL.check. Words are found again by
 * RootWord through id, and the compiled dictionaries are read line by line.
 */
package com.fenvoza.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoza.framework.data.Q;
import com.fenvoza.schema.ZSDictionary;
import com.fenvoza.search.bl.DictionaryBL;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Analysis, general words, stop words and DictionaryBL.check.
 */
public class JobsDictionaryTest extends HostCase {
	private static long id(String word) {
		return new Q("select ID from ZSDictionary where RootWord=?", word).executeLong();
	}

	private static List<String> lines(String dic) throws Exception {
		return Files.readAllLines(dic(dic).toPath(), StandardCharsets.UTF_8);
	}

	private static String check(long id, String type, String root, String syn, String operation) {
		ZSDictionary w = new ZSDictionary();
		w.setID(id);
		w.setType(type);
		w.setRootWord(root);
		// SynWords is filled through setValue with a one-entry map keyed by the column name; null
		// gives the word no synonyms.
		w.setValue(Collections.singletonMap("SynWords", syn));
		return DictionaryBL.check(w, operation);
	}

	@Test
	public void analyzeIndexAndQueryModesAndSelfTest() {
		// Index mode gives both the parts and the whole of 仅供参考, while query mode keeps only the
		// whole. The Chinese analyzer drops 2024 and turns running into run, and the English one
		// drops in.
		String s = run("analyze - 仅供参考的中国游客2024年running", "analyze en Running%20in%202024");
		assertTrue(s, s.contains("Index DefaultChineseAnalyzer: [仅供, 参考, 仅供参考, 的, 中国, 游客, 年, run]\n"));
		assertTrue(s, s.contains("Query DefaultChineseAnalyzer: [仅供参考, 的, 中国, 游客, 年, run]\n"));
		assertTrue(s, s.contains("Query DefaultEnglishAnalyzer: [run, 2024]\n"));
		s = run("GeneralWordManager.recompilation");
		assertTrue(s, s.contains("INFO  仅供 参考 仅供参考\n") && s.contains("Query分词结果：\nINFO  仅供参考\n"));
		assertFalse(s, s.contains("Load分词失败"));
	}

	@Test
	public void generalWordsPublishedAndRecompiledAreKeptWhole() throws Exception {
		String s = run("GeneralWordManager.add RootWord=背包客 SynWords=驴友;自助游客", "GeneralWordManager.add RootWord=五大",
				"analyze - 背包客五大区");
		// Splitting on the message gives one more piece than its count, here 3 pieces for 2 adds;
		// the analyze output after it keeps the last piece non-empty.
		assertEquals(2, s.split("Status: 1 Common.AddSuccess").length - 1);
		// Unpublished words are not in the analyzer yet, so 背包客 still splits into single
		// characters.
		assertTrue(s, s.contains("Query DefaultChineseAnalyzer: [背, 包, 客, 五大, 区]"));
		long a = id("背包客");
		long b = id("五大");
		s = run("GeneralWordManager.edit ID=" + b + " RootWord=五大区", "GeneralWordManager.publish IDs=" + a + "," + b,
				"GeneralWordManager.bindData RootWord=五大区", "GeneralWordManager.validateDB type=1");
		assertTrue(s, s.contains("Status: 1 Common.SaveSuccess") && s.contains("Status=3"));
		assertTrue(s, s.endsWith("Status: 0\n"));
		s = run("GeneralWordManager.recompilation", "analyze - 背包客五大区");
		assertTrue(s, s.contains("Query DefaultChineseAnalyzer: [背包客, 五大区]"));
		// Recompilation writes the root and each synonym to the keywords file, and the group
		// joined by ## to the syn file.
		assertTrue(lines("t-general-keywords.dic").containsAll(Arrays.asList("背包客", "驴友", "自助游客", "五大区")));
		assertTrue(lines("t-general-syn.dic").contains("背包客##驴友##自助游客"));
		s = run("GeneralWordManager.del IDs=" + b, "GeneralWordManager.bindData RootWord=五大区");
		assertTrue(s, s.contains("Common.DeleteSuccess") && s.contains("Total: 0"));
		s = run("GeneralWordManager.emptyDB", "GeneralWordManager.validateDB type=1");
		assertTrue(s, s.endsWith("Status: 1\n"));
	}

	@Test
	public void stopWordsPublishedAreDroppedOfflineOnesNotWritten() throws Exception {
		run("StopWordManager.add RootWord=他们", "StopWordManager.add RootWord=呢", "StopWordManager.add RootWord=我们",
				"StopWordManager.add RootWord=她们");
		String s = run("StopWordManager.publish IDs=" + id("他们") + "," + id("呢") + "," + id("我们"),
				"StopWordManager.offline IDs=" + id("我们"), "StopWordManager.edit ID=" + id("她们") + " RootWord=它们",
				"StopWordManager.bindData RootWord=它们");
		assertTrue(s, s.contains("Common.SaveSuccess") && s.contains("Total: 1\n"));
		assertTrue(run("StopWordManager.del IDs=" + id("它们")).contains("Common.DeleteSuccess"));
		assertTrue(run("StopWordManager.bindData RootWord=它们").contains("Total: 0"));
		s = run("StopWordManager.recompilation", "analyze - 他们呢我们");
		// Only published words reach the files, the two-character word in the word list and the
		// single character in the character list; 我们, taken offline, stays in the analyzer output.
		assertEquals(Arrays.asList("他们"), lines("x-noise-word.dic"));
		assertEquals(Arrays.asList("呢"), lines("x-noise-charactor.dic"));
		assertTrue(s, s.contains("Index DefaultChineseAnalyzer: [我们]\n") && s.contains("Query DefaultChineseAnalyzer: [我们]\n"));
	}

	@Test
	public void checkRejectsWordsAlreadyInTheSameList() {
		run("GeneralWordManager.add RootWord=甲乙 SynWords=丙丁;戊己;庚辛", "GeneralWordManager.add RootWord=寅卯");
		String end = "词库中的每个词只允许在词表中出现一次。";
		// An insert with ID 0 clashes on the root or on any stored synonym of a word of the same
		// Type.
		assertEquals("词[甲乙]已存在于当前词表中。" + end, check(0, "1", "甲乙", null, "insert"));
		for (String syn : new String[] { "丙丁", "戊己", "庚辛" }) {
			assertEquals("词[" + syn + "]已存在于当前词表中。" + end, check(0, "1", "辰巳", syn, "insert"));
		}
		assertEquals("词[子丑]重复出现了多次，请去重。" + end, check(0, "1", "辰巳", "子丑;子丑", "insert"));
		assertEquals("", check(0, "1", "辰巳", "午未", "insert"));
		// Type 4 is a separate list, so the same root is accepted there; an empty string means
		// accepted.
		assertEquals("", check(0, "4", "甲乙", null, "insert"));
		// An update is not compared with its own row, but it still clashes with another row's
		// synonym.
		assertEquals("", check(id("甲乙"), "1", "甲乙", "丙丁;戊己;庚辛", "update"));
		assertEquals("词[戊己]已存在于当前词表中。" + end, check(id("寅卯"), "1", "寅卯", "戊己", "update"));
	}
}
