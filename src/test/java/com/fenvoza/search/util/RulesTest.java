/*
 * Checks the smaller rules the jobs rest on, either directly or through run(...). These cover
 * keyword validation, config items falling back to their defaults on bad or empty values, which
 * analyzer a language gets, and how the Chinese analyzer treats single characters, digits and stop
 * characters. Tests that change the shared Config or the analyzer's static nosie array restore
 * them in finally blocks.
 */
package com.fenvoza.search.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoza.framework.Config;
import com.fenvoza.search.HostCase;
import com.fenvoza.search.config.IsMaxWordLength;
import com.fenvoza.search.config.QueryTermAndRelation;
import com.fenvoza.search.config.SearchAbstractMaxLength;
import com.fenvoza.search.config.SingleChineseCharacterEnable;
import com.fenvoza.search.config.SynonymWeight;
import com.fenvoza.search.service.AnalyzerProviderService;

import org.junit.Test;

/**
 * Rules the jobs rest on: keyword validation, config fallbacks, analyzer choice and token rules.
 */
public class RulesTest extends HostCase {
	@Test
	public void validateKeyWord() {
		SearchWordStat v = SearchWordStat.instance;
		// Rejected: one character, a mix of digits and a letter, and a word with trailing
		// punctuation.
		assertFalse(v.validateKeyWord("中"));
		assertFalse(v.validateKeyWord("12a"));
		assertFalse(v.validateKeyWord("游客，"));
		assertTrue(v.validateKeyWord("游客"));
	}

	@Test
	public void configItemsFallBackToTheirDefaults() {
		try {
			Config.setValue(SearchAbstractMaxLength.ID, "abc");
			// "abc" is not a number, so the default 200 comes back; for SynonymWeight, 1.5 gives
			// 0.5.
			assertEquals(200, SearchAbstractMaxLength.getValue());
			Config.setValue(SynonymWeight.ID, "1.5");
			assertEquals(0.5f, SynonymWeight.getValue(), 0);
			Config.setValue(QueryTermAndRelation.ID, "");
			Config.setValue(IsMaxWordLength.ID, "");
			Config.setValue(SingleChineseCharacterEnable.ID, "");
			// With empty values, QueryTermAndRelation and IsMaxWordLength read true and
			// SingleChineseCharacterEnable reads false.
			assertTrue(QueryTermAndRelation.getValue());
			assertTrue(IsMaxWordLength.getValue());
			assertFalse(SingleChineseCharacterEnable.getValue());
		} finally {
			for (String id : new String[] { SearchAbstractMaxLength.ID, SynonymWeight.ID, QueryTermAndRelation.ID,
					IsMaxWordLength.ID, SingleChineseCharacterEnable.ID }) {
				// Sets null rather than "" so that later reads see no value at all.
				Config.setValue(id, null);
			}
		}
	}

	@Test
	public void analyzerLanguageFallback() {
		for (String chinese : new String[] { "", "ZH-CN" }) {
			assertTrue(chinese, AnalyzerProviderService.getAnalyzer(chinese, true) instanceof DefaultChineseAnalyzer);
		}
		// "zh" with isQuery false gets the English analyzer, while "" and "ZH-CN" get the Chinese
		// one.
		assertTrue(AnalyzerProviderService.getAnalyzer("zh", false) instanceof DefaultEnglishAnalyzer);
	}

	@Test
	public void chineseAnalyzerSingleCharacterAndDigitRules() {
		// The %20 sequences decode to spaces; by default, x and 2024 are dropped while 的 and a1
		// are kept.
		String text = "analyze - 游客的天气x%202024%20a1";
		String s = run(text);
		assertTrue(s, s.contains("Index DefaultChineseAnalyzer: [游客, 的, 天气, a1]\n"));
		try {
			s = run("config SingleChineseCharacterEnable=Y", text);
		} finally {
			run("config SingleChineseCharacterEnable=N");
		}
		// With single characters enabled, each two-character word is followed by its characters,
		// so 的 appears twice.
		assertTrue(s, s.contains("Index DefaultChineseAnalyzer: [游客, 游, 客, 的, 的, 天气, 天, 气, a1]\n"));
	}

	@Test
	public void stopCharacterIsNotKeptAsSingleCharacter() {
		// Constructing an analyzer forces DefaultChineseAnalyzer's class initialization before its
		// static nosie field is read and replaced.
		new DefaultChineseAnalyzer(true);
		char[] old = DefaultChineseAnalyzer.nosie;
		DefaultChineseAnalyzer.nosie = "客".toCharArray();
		String s;
		try {
			s = run("config SingleChineseCharacterEnable=Y", "analyze - 游客");
		} finally {
			DefaultChineseAnalyzer.nosie = old;
			run("config SingleChineseCharacterEnable=N");
		}
		// 客 in nosie is not kept as a single character, but 游客 and 游 still are.
		assertTrue(s, s.contains("Index DefaultChineseAnalyzer: [游客, 游]\n"));
	}
}
