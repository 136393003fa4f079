package com.fenvoza.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoza.search.bl.ExtractBL;
import com.fenvoza.search.keywords.data.ProfData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Keywords, abstracts, new words, synonyms, highlighting and the rules under them: general words 游客 (synonyms 旅客, 观光客), 纽约 and 新泽西 are
 * published and recompiled, and the articles indexed, before the first use of ProfData and
 * WordSynonymEngine in this JVM.
 */
public class TextJobsTest extends HostCase {

	@BeforeClass
	public static void prepare() {
		// "publish IDs=1,2,3" assumes the three adds got IDs 1, 2 and 3. Recompilation comes
		// before IndexTask so the index is built with these words.
		String out = run("GeneralWordManager.add RootWord=游客 SynWords=旅客;观光客", "GeneralWordManager.add RootWord=纽约",
				"GeneralWordManager.add RootWord=新泽西", "GeneralWordManager.publish IDs=1,2,3", "GeneralWordManager.recompilation",
				"task com.fenvoza.search.IndexTask");
		// This only checks that one of the commands succeeded.
		assertTrue(out, out.contains("Common.ExecuteSuccess"));
	}

	private static String line(String out, String prefix) {
		// This gives the rest of the first line that starts with prefix, and fails if there is
		// none.
		Matcher m = Pattern.compile("(?m)^" + Pattern.quote(prefix) + "(.*)$").matcher(out);
		assertTrue(out, m.find());
		return m.group(1);
	}

	/** Only published general words are keywords, and only they get weight. */
	@Test
	public void keywordsJob() {
		String out = run("keywords 中国游客精打细算游纽约 中新网电，据美国侨报网编译报道，中国成为纽约市增长最迅速的海外旅游市场，中国游客都住在新泽西。");
		// 中国 and 美国 are in the text but are not published general words.
		assertEquals(out, "[游客, 纽约, 新泽西]", line(out, "Keywords: "));
		String weights = line(out, "Weights: ");
		// Each weight is a positive integer, in the same order as the keywords.
		assertTrue(out, weights.matches("\\[\\{游客=[1-9]\\d*\\}, \\{纽约=[1-9]\\d*\\}, \\{新泽西=[1-9]\\d*\\}\\]"));
	}

	/** Abstract: of nine sentences, the one about 足球 is left out. */
	@Test
	public void abstractJob() {
		String out = run("abstract 中国游客游纽约 中国游客增长最迅速。中国游客喜欢纽约。今天天气很好！足球比赛开始了。中国游客住在新泽西。纽约的宾馆很贵。新泽西的宾馆便宜。中国游客都去纽约观光。音乐会在晚上。");
		String abs = line(out, "Abstract: ");
		// The kept sentences stay in text order.
		assertTrue(out, abs.startsWith("中国游客增长最迅速。中国游客喜欢纽约。") && abs.endsWith("中国游客都去纽约观光。音乐会在晚上。"));
		assertFalse(out, abs.contains("足球"));
	}

	/** Abstract branches: fewer sentences than asked for come back whole, in order; no content gives "". */
	@Test
	public void abstractOfShortText() {
		String out = run("abstract 纽约 足球比赛开始了。中国游客喜欢纽约。今天天气很好！");
		assertEquals(out, "足球比赛开始了。中国游客喜欢纽约。今天天气很好！", line(out, "Abstract: "));
		// Empty content gives an empty abstract, not null.
		assertEquals("", ExtractBL.getAbstract("纽约", "", "", ""));
	}

	/** New words: a second round gives the same new words, none a dictionary word. */
	@Test
	public void newWordsJob() throws Exception {
		String out = run("newwords examples/newwords.txt", "newwords examples/newwords.txt");
		Matcher m = Pattern.compile("(?m)^New words: \\[(.*)\\]$").matcher(out);
		assertTrue(out, m.find());
		String first = m.group(1);
		assertTrue(out, m.find());
		assertEquals(out, first, m.group(1));
		// Splitting on ", " undoes List.toString.
		List<String> words = List.of(first.split(", "));
		assertTrue(out, words.contains("新冠") && words.contains("疫苗"));
		List<String> dic = Files.readAllLines(dic("t-base.dic").toPath(), StandardCharsets.UTF_8);
		for (String w : words) {
			// Whole lines are compared, so this relies on one word per line in t-base.dic.
			assertFalse(w, dic.contains(w));
		}
	}

	/** The synonyms and root of a word from dic/t-general-syn.dic. */
	@Test
	public void synonymsJob() {
		String out = run("synonyms 旅客");
		// The Synonyms and Root lines must be adjacent.
		assertTrue(out, out.contains("Synonyms: [游客, 观光客]\nRoot: 游客\n"));
	}

	/** Synonym branches: a root word is its own root; an unknown word has no synonyms and is its own root. */
	@Test
	public void synonymsOfRootAndUnknownWord() {
		String out = run("synonyms 游客", "synonyms 北京");
		assertTrue(out, out.contains("Synonyms: [旅客, 观光客]\nRoot: 游客\n"));
		assertTrue(out, out.contains("Synonyms: []\nRoot: 北京\n"));
	}

	/** The best fragment opens a hit with the highlighter's colored tag. */
	@Test
	public void highlightJob() {
		String out = run("highlight TITLE 游客");
		assertTrue(out, out.contains("\n1: 中国<b style=\"background:yellow\">游客</b>精打细算游纽约\n"));
	}

	/** ProfData's title IDF is ln((N+1)/(df+1))+1 from idf/title.idf; an absent term gets 1. */
	@Test
	public void titleIdf() throws Exception {
		List<String> idf = Files.readAllLines(new File(home, "webapp/WEB-INF/data/idf/title.idf").toPath());
		// The first line of title.idf is N, and the other lines are "word df". With N=1000 and
		// df=9 the expected value is ln(1001/10)+1 ≈ 5.606.
		double n = Double.parseDouble(idf.get(0).trim());
		double df = -1;
		for (String l : idf) {
			if (l.startsWith("游客 ")) {
				// Without a "游客 " line, df stays -1, the expected value becomes infinite and the
				// test fails.
				df = Double.parseDouble(l.substring(3).trim());
			}
		}
		assertEquals(Math.log((n + 1) / (df + 1)) + 1, ProfData.getInstance().getTitleIDF("游客"), 1e-9);
		assertEquals(1.0, ProfData.getInstance().getTitleIDF("不存在的词"), 0);
	}
}
