package com.fenvoza.search.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoza.search.HostCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Custom and balance weights and the ranking rules of ExtraRanker and DocsQueryPositionBL, on the example articles
 * plus articles 5-12 written for these tests.
 */
public class RankingTest extends HostCase {

	@BeforeClass
	public static void index() throws Exception {
		// 5/6: the same words, 咖啡 and 音乐 adjacent or 25 words apart
		String filler = "公园超市商店机场餐厅美食水果图书馆博物馆医院学校大学银行城市电影体育汽车手机电脑软件文化历史新闻网站视频";
		article(5, "咖啡音乐" + filler);
		article(6, "咖啡" + filler + "音乐");
		// 7/8: 足球 and 比赛 once each, or 3:1
		article(7, "足球比赛城市");
		article(8, "足球足球足球比赛");
		// 9-12: 火车 fewer times in each, so the natural order is 9, 10, 11, 12
		article(9, "火车火车火车火车");
		article(10, "火车火车火车机场");
		article(11, "火车火车机场飞机");
		article(12, "火车机场飞机餐厅");
		// before the first search: DocsQueryPositionBL reads the table once
		run("sql insert into ZSDocQueryConfig (ID, DataDBID, Position, Query) values (1, 12, 2, '火车')",
				"sql insert into ZSDocQueryConfig (ID, DataDBID, Position, Query) values (2, 9, 9, '火车')",
				"sql insert into ZSDocQueryConfig (ID, DataDBID, Position, Query) values (3, 9, 1, '潜水艇')",
				"task com.fenvoza.search.IndexTask");
	}

	private static void article(int id, String content) throws Exception {
		// Every article has the same title and author, so only the content tells them apart.
		Files.write(new File(home, "articles/" + id + ".txt").toPath(),
				("TITLE: 城市生活\nAUTHOR: 赵六\n\n" + content + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static List<String> ids(String out) {
		List<String> ids = new ArrayList<String>();
		// Only hit lines match. bindData lines have "| Type=" after the ID.
		Matcher m = Pattern.compile("(?m)^ID=(\\d+) \\| _Score=").matcher(out);
		while (m.find()) {
			ids.add(m.group(1));
		}
		return ids;
	}

	private static float score(String out, String id) {
		// The pattern takes E notation as well, such as "1.2E-4".
		Matcher m = Pattern.compile("(?m)^ID=" + id + " \\| _Score=([-0-9.E]+)").matcher(out);
		assertTrue(out, m.find());
		return Float.parseFloat(m.group(1));
	}

	/** The value a rank detail line (Explain, Custom, Distance, Blance) shows for a hit. */
	private static float detail(String out, String id, String name) {
		// The lazy group skips only indented lines, so the value found belongs to this hit and
		// never to the next hit's details.
		Matcher m = Pattern.compile("(?m)^ID=" + id + " \\|.*\\n(?:  .*\\n)*?  " + name + ": <ul> ?<li>([-0-9.E]+)").matcher(out);
		assertTrue(out, m.find());
		return Float.parseFloat(m.group(1));
	}

	private static String customWeightID(String bindData, String value) {
		Matcher m = Pattern.compile("ID=(\\d+) \\| Type=4 \\| SubType=1 \\| Name=AUTHOR \\| Fieldvalue=" + value).matcher(bindData);
		assertTrue(bindData, m.find());
		return m.group(1);
	}

	/** A custom weight on AUTHOR=李四 lifts 李四's article over the better-matching one. */
	@Test
	public void customWeightsJob() {
		// Without a custom weight, article 1 matches better.
		assertEquals(Arrays.asList("1", "2"), ids(run("search TITLE,CONTENT 游客")));
		String out = run("CustomWeights.getPluginList", "CustomWeights.getFieldList");
		assertTrue(out, out.contains("ID=com.fenvoza.search") && out.contains("Key=AUTHOR | Value=AUTHOR"));
		out = run("CustomWeights.add Name=AUTHOR SubType=1 Fieldvalue=李四 Weights=5 Enabled=Y RangeOfAction=1", "CustomWeights.bindData");
		assertTrue(out, out.contains("Status: 1 Common.AddSuccess"));
		String id = customWeightID(out, "李四");
		out = run("CustomWeights.edit ID=" + id + " Weights=30", "CustomWeights.initData ID=" + id);
		assertTrue(out, out.contains("Status: 1 Common.SaveSuccess") && out.contains("Fieldvalue=李四, Weights=30.0, Enabled=Y"));
		// Weight 30 on AUTHOR=李四 puts article 2 first.
		assertEquals(Arrays.asList("2", "1"), ids(run("search TITLE,CONTENT 游客")));
		out = run("CustomWeights.del IDs=" + id, "CustomWeights.bindData");
		// "Total: 0" assumes no other custom weights are stored.
		assertTrue(out, out.contains("Status: 1 Common.DeleteSuccess") && out.contains("Total: 0"));
		assertEquals(Arrays.asList("1", "2"), ids(run("search TITLE,CONTENT 游客")));
	}

	/** Custom boosts: a disabled weight, or one on a value no article has, changes no score. */
	@Test
	public void customWeightWithoutBoost() {
		String before = run("search TITLE,CONTENT 游客");
		String out = run("CustomWeights.add Name=AUTHOR SubType=1 Fieldvalue=李四 Weights=30 Enabled=N RangeOfAction=1",
				"CustomWeights.add Name=AUTHOR SubType=1 Fieldvalue=无名氏 Weights=30 Enabled=Y RangeOfAction=1", "CustomWeights.bindData");
		try {
			String after = run("search TITLE,CONTENT 游客");
			// A delta of 0 means the scores must be identical, not just close.
			assertEquals(after, score(before, "1"), score(after, "1"), 0f);
			assertEquals(after, score(before, "2"), score(after, "2"), 0f);
		} finally {
			// The IDs come from the bindData output of the add commands.
			run("CustomWeights.del IDs=" + customWeightID(out, "李四") + "," + customWeightID(out, "无名氏"));
		}
	}

	/** Balance weights: bindData has a placeholder for every field; edit ID=0 inserts a Type 2 row, whose weight then counts. */
	@Test
	public void blanceWeightsJob() {
		// With a page size of 3, all 13 fields must still show a placeholder row.
		String out = run("BlanceWeightsConfig.bindData PageSize=3");
		for (String field : new String[] { "INDEXTYPE", "TITLE", "CONTENT", "URL", "_KEYWORD", "_LANGUAGE", "ID", "ADDTIME",
				"MODIFYTIME", "AUTHOR", "SOURCE", "KEYWORD", "EDITOR" }) {
			assertTrue(out, out.contains("Type=2 | SubType=" + field + " | Name=" + field + " | "));
		}
		float before = score(run("search TITLE 中国游客"), "1");
		// ID=0 means insert.
		out = run("BlanceWeightsConfig.edit ID=0 SubType=TITLE Name=TITLE Weights=3 Enabled=Y RangeOfAction=1", "BlanceWeightsConfig.bindData");
		assertTrue(out, out.contains("Status: 1 Common.SaveSuccess"));
		assertTrue(out, Pattern.compile("ID=\\d+ \\| Type=2 \\| SubType=TITLE \\| Name=TITLE \\| Fieldvalue=null \\| Weights=3.0").matcher(out).find());
		// A TITLE weight of 3 must raise article 1's score for a TITLE search.
		assertTrue(score(run("search TITLE 中国游客"), "1") > before);
		// a field stored on another page gets no placeholder on this one
		out = run("BlanceWeightsConfig.edit ID=0 SubType=URL Name=URL Weights=2 Enabled=Y RangeOfAction=1", "BlanceWeightsConfig.bindData PageSize=1");
		assertFalse(out, out.contains("SubType=TITLE | Name=TITLE | Fieldvalue=null | Weights=0.0"));
		assertFalse(out, out.contains("SubType=URL | Name=URL | Fieldvalue=null | Weights=0.0"));
	}

	/** Distance factor: the two query words adjacent score more than the same words far apart. */
	@Test
	public void distanceFactor() {
		String out = run("search CONTENT 咖啡音乐");
		assertEquals(out, Arrays.asList("5", "6"), ids(out));
		assertTrue(out, score(out, "5") > score(out, "6"));
		// page 2 of one hit continues the same order
		assertEquals(Arrays.asList("6"), ids(run("search CONTENT 咖啡音乐 1 1")));
	}

	/**
	 * Balance factor (what a CONTENT balance weight of 0 takes off a score): more for query words
	 * found evenly than unevenly, none for one query word.
	 */
	@Test
	public void balanceFactor() {
		String two = run("search CONTENT 足球比赛");
		String one = run("search CONTENT 足球");
		String out = run("BlanceWeightsConfig.edit ID=0 SubType=CONTENT Name=CONTENT Weights=0 Enabled=Y RangeOfAction=1",
				"sql select ID from ZSWeightsConfig where Type='2' and SubType='CONTENT'");
		// Matching starts at the echoed sql line, so the ID comes from the select output.
		Matcher m = Pattern.compile("ID=(\\d+)").matcher(out.substring(out.indexOf("> sql")));
		assertTrue(out, m.find());
		try {
			String twoWithout = run("search CONTENT 足球比赛");
			// Article 7 has each word once, article 8 has them 3:1. The drop with weight 0 must be
			// larger for 7, and above 0 for 8.
			float even = score(two, "7") - score(twoWithout, "7");
			float uneven = score(two, "8") - score(twoWithout, "8");
			assertTrue(two + twoWithout, even > uneven && uneven > 0);
			// With one query word, the score is the same as before the edit.
			assertEquals(score(one, "7"), score(run("search CONTENT 足球"), "7"), 0f);
		} finally {
			// The row stays, with its weight put back to 1.
			run("BlanceWeightsConfig.edit ID=" + m.group(1) + " Weights=1");
		}
	}

	/** Rank details of a shown hit hold the distance and balance parts its score got. */
	@Test
	public void rankDetailsShowBoosts() {
		// This is page 0 with rank details.
		String out = run("search CONTENT 咖啡音乐 0 Detail");
		assertTrue(out, detail(out, "5", "Distance") > 0);
		assertTrue(out, detail(out, "5", "Blance") > 0);
	}

	/**
	 * Pinned positions: 12 at position 2 inside the list, 9 at position 9 past its end goes last;
	 * a query with no hits shows its pinned article.
	 */
	@Test
	public void pinnedPositions() {
		// The natural order is 9, 10, 11, 12. Article 12 goes to position 2, and article 9's
		// position 9 is past the four hits, so it goes last.
		assertEquals(Arrays.asList("10", "12", "11", "9"), ids(run("search CONTENT 火车")));
		assertEquals(Arrays.asList("9"), ids(run("search CONTENT 潜水艇")));
	}

	/** Page 1 of a search with Detail has rank details, the Explain value being the hit's score. */
	@Test
	public void rankDetailsOnSecondPage() {
		String out = run("search TITLE,CONTENT 游客 1 1 Detail");
		assertEquals(out, Arrays.asList("2"), ids(out));
		// The Explain value must equal the shown score exactly.
		assertEquals(out, score(out, "2"), detail(out, "2", "Explain"), 0f);
	}
}
