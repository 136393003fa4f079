/*
 * Picks a Lucene analyzer for a language code, either for writing the index or for parsing
 * queries. Registered IAnalyzerProvider extensions are asked first; when none match, codes
 * starting with zh- get the default Chinese analyzer and all others the default English one.
 */
package com.fenvoza.search.service;

import com.fenvoza.framework.extend.AbstractExtendService;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.search.IAnalyzerProvider;
import com.fenvoza.search.util.DefaultChineseAnalyzer;
import com.fenvoza.search.util.DefaultEnglishAnalyzer;

import org.apache.lucene.analysis.Analyzer;

/**
 * 分词器服务的实现
 */
public class AnalyzerProviderService extends AbstractExtendService<IAnalyzerProvider> {
	public static AnalyzerProviderService getInstance() {
		return findInstance(AnalyzerProviderService.class);
	}

	public static Analyzer getAnalyzer(String language, boolean isQuery) {
		// An empty language skips the providers entirely and yields the Chinese analyzer.
		if (ObjectUtil.empty(language)) {
			return new DefaultChineseAnalyzer(isQuery);
		}
		language = language.toLowerCase();
		Analyzer analyzer = null;
		// The loop does not stop on a match, so when several providers list the lowercased
		// language the last one in getAll order wins.
		for (IAnalyzerProvider la : getInstance().getAll()) {
			if (ObjectUtil.in(language, la.getSupportedLanguages())) {
				analyzer = isQuery ? la.getQueryAnalyzer() : la.getWriteAnalyzer();
			}
		}
		if (analyzer == null) {
			if (language.startsWith("zh-")) {
				analyzer = new DefaultChineseAnalyzer(isQuery);
			} else {
				analyzer = new DefaultEnglishAnalyzer();
			}
		}
		return analyzer;
	}
}
