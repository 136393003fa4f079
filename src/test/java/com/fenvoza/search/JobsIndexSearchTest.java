/*
 * Indexes the example articles once per class, after adding a ZSDocQueryConfig row for the query
 * 纽约. It then checks search hits, highlighting, the idf and cache files, queued unindex and index,
 * recovery from a failed run, rebuild, paging with rank details, and suggestions. ids reads
 * results back as IDs in result order, and data asserts that a side file exists before reading it.
 */
package com.fenvoza.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.search.bl.SuggestBL;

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
 * Indexing, search and suggestions, on the example articles indexed once.
 */
public class JobsIndexSearchTest extends HostCase {
	private static String indexed;

	@BeforeClass
	public static void index() {
		indexed = run("sql insert into ZSDocQueryConfig (ID, DataDBID, Position, Query) values (1, 2, 1, '纽约')",
				"task com.fenvoza.search.IndexTask");
	}

	private static List<String> ids(String out) {
		List<String> ids = new ArrayList<String>();
		// Matches lines such as "ID=2 | _Score" at line start, so the IDs come out in result
		// order.
		Matcher m = Pattern.compile("(?m)^ID=(\\d+) \\| _Score").matcher(out);
		while (m.find()) {
			ids.add(m.group(1));
		}
		return ids;
	}

	private static String data(String name) throws Exception {
		File f = new File(home, "webapp/WEB-INF/data/" + name);
		assertTrue(name, f.isFile());
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void indexTaskIndexesArticlesAndWritesSideFiles() throws Exception {
		assertTrue(indexed, indexed.contains("更新索引内容共3条"));
		String s = run("search TITLE,CONTENT 中国游客");
		assertEquals(Arrays.asList("1"), ids(s));
		// Highlighting wraps each matched token separately, so 中国游客 shows two font tags.
		assertTrue(s, s.contains("TITLE=<font color=red>中国</font><font color=red>游客</font>精打细算游纽约 |"));
		data("idf/title.idf");
		data("idf/content.idf");
		assertTrue(data("idf/termlist.txt").contains("纽约"));
		data("cachedata/index.data");
	}

	@Test
	public void idfFilesHoldDocumentFrequenciesOfTitleAndContent() throws Exception {
		// The file starts with 3, the same count as the three indexed articles, and each later
		// line pairs a term with its document count.
		assertTrue(data("idf/title.idf").startsWith("3"));
		assertTrue(data("idf/title.idf").contains("\n游客 1"));
		// 游客 is in the CONTENT of articles 1 and 2
		String content = data("idf/content.idf");
		assertTrue(content, content.contains("\n游客 2"));
	}

	@Test
	public void unindexThenIndexQueue() {
		String s = run("unindex Article 2", "task com.fenvoza.search.IndexTask", "search TITLE,CONTENT 北京");
		assertTrue(s, s.contains("Total: 0"));
		// article 2, pinned for 纽约, is no longer shown once it is out of the index
		assertEquals(Arrays.asList("1"), ids(run("search TITLE,CONTENT 纽约")));
		s = run("index Article 2", "task com.fenvoza.search.IndexTask", "search TITLE,CONTENT 北京");
		assertEquals(Arrays.asList("2"), ids(s));
	}

	/** An index run that fails on article 5 leaves article 6, changed before it, to the next run. */
	@Test
	public void failedIndexRunLeavesItsChangesForTheNextRun() throws Exception {
		File unreadable = new File(home, "articles/5.txt");
		// A directory under an article's file name cannot be read as a file, so the run fails on
		// article 5.
		assertTrue(unreadable.mkdir());
		File article = new File(home, "articles/6.txt");
		Files.write(article.toPath(), "TITLE: 火山\n\n火山喷发\n".getBytes(StandardCharsets.UTF_8));
		try {
			assertTrue(run("task com.fenvoza.search.IndexTask").contains("建立索引失败"));
			assertTrue(unreadable.delete());
			assertEquals(Arrays.asList("6"), ids(run("task com.fenvoza.search.IndexTask", "search TITLE,CONTENT 火山")));
		} finally {
			unreadable.delete();
			article.delete();
			// Cleanup removes article 6, writes an empty 6.deleted file and runs the task again,
			// so the index goes back to the three example articles that the other tests expect.
			Files.write(new File(home, "articles/6.deleted").toPath(), new byte[0]);
			run("task com.fenvoza.search.IndexTask");
		}
	}

	@Test
	public void rebuildKeepsAllDocumentsAndShowsProgress() {
		String s = run("rebuild");
		assertTrue(s, s.contains("Progress: ") && s.contains("索引：3/3"));
		assertEquals(Arrays.asList("1", "2", "3"), ids(run("search TITLE - Sort=ID")));
	}

	@Test
	public void searchFullTextAndExactField() {
		String s = run("search TITLE,CONTENT 游客");
		assertEquals(Arrays.asList("1", "2"), ids(s));
		assertTrue(s, s.contains("很多<font color=red>游客</font>选择"));
		assertEquals(Arrays.asList("2"), ids(run("search TITLE,CONTENT 游客 AUTHOR=李四")));
	}

	@Test
	public void searchPagingAndRankDetails() {
		List<String> all = ids(run("search TITLE,CONTENT 游客"));
		// Page index 1 with page size 1 returns only the second hit of the full list, while Total
		// still counts both hits.
		String s = run("search TITLE,CONTENT 游客 1 1");
		assertTrue(s, s.contains("Total: 2"));
		assertEquals(all.subList(1, 2), ids(s));
		assertFalse(s, s.contains("Explain:"));
		// Detail adds the Explain and Basic rank output that the plain run leaves out.
		s = run("search TITLE,CONTENT 游客 0 1 Detail");
		assertEquals(all.subList(0, 1), ids(s));
		assertTrue(s, s.contains("  Explain: ") && s.contains("  Basic: <ul><li>") && s.contains("idf(docFreq="));
	}

	@Test
	public void suggestHistoryFirstThenTermList() {
		// History entries come first, split at the tabs written as %09. 美国 is dropped because it
		// lacks the prefix, and 中国 is added from the term list.
		assertTrue(run("suggest 中国 中国游客%09中国队%09美国").contains("\n[中国游客, 中国队, 中国]\n"));
		assertTrue(run("keywordsuggest 中国%20纽约").contains("[中国, 纽约]\n"));
	}

	@Test
	public void suggestAddsTermsOnlyBelowTenHistoryMatchesAndStopsAtTwelve() {
		List<String> nine = Arrays.asList("h1", "h2", "h3", "h4", "h5", "h6", "h7", "h8", "h9");
		List<String> s = suggest(String.join("\t", nine));
		// Nine history matches leave room for term-list words up to twelve in all; with ten
		// history matches, no term-list words are added.
		assertEquals(12, s.size());
		assertEquals(nine, s.subList(0, 9));
		List<String> ten = new ArrayList<String>(nine);
		ten.add("h10");
		assertEquals(ten, suggest(String.join("\t", ten)));
	}

	private static List<String> suggest(String history) {
		Mapx<String, String> cookies = new Mapx<String, String>();
		cookies.put("_SearchHistory", history);
		// SuggestBL reads the history from the _SearchHistory cookie given to Current.init here.
		Current.init(new Mapx<String, Object>(), cookies);
		return SuggestBL.getQuerySuggest("");
	}
}
