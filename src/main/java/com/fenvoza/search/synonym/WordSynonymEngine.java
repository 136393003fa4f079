/*
 * Serves synonym lookups from a dictionary map that getInstance loads once into a static field.
 * Each map value holds a word group joined by "##". getSynonyms returns the group without the
 * queried word, and getRootTerm returns the group's first entry.
 */
package com.fenvoza.search.synonym;

import com.fenvoza.search.bl.DictionaryBL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WordSynonymEngine implements SynonymEngine {
	private static WordSynonymEngine synonymEngine = null;
	private static Map<String, String> synWordsMap = null;
	public static final String SYN_SPLT = "##";

	/**
	 * 获取单例
	 * 
	 * @return WordSynonymEngine
	 */
	public static synchronized WordSynonymEngine getInstance() {
		if (synonymEngine == null) {
			synonymEngine = new WordSynonymEngine();
			// The map is static and is set only here, so an engine made with new sees no map, and
			// every lookup on it returns nothing or the word unchanged.
			synWordsMap = synonymEngine.init();
		}
		return synonymEngine;
	}

	/**
	 * 初始化同义词典到内存
	 * 
	 * @return Map<String,String>
	 */
	public Map<String, String> init() {
		return DictionaryBL.loadSynWordsDic();
	}

	@Override
	public String[] getSynonyms(String word) throws IOException {
		if (synWordsMap != null && synWordsMap.containsKey(word)) {
			// Example: the value "a##b##c" under key "b" gives ["a","c"]. The word itself is
			// dropped, ignoring case and surrounding spaces.
			String[] synWords = synWordsMap.get(word).split(SYN_SPLT);
			List<String> finalWords = new ArrayList<String>();
			for (int i = 0; i < synWords.length; i++) {
				if (word.trim().equalsIgnoreCase(synWords[i])) {
					continue;
				} else {
					finalWords.add(synWords[i]);
				}
			}
			return finalWords.toArray(new String[0]);
		} else {
			return new String[0];
		}
	}

	public String getRootTerm(String word) throws IOException {
		if (synWordsMap != null && synWordsMap.containsKey(word)) {
			String[] synWords = synWordsMap.get(word).split(SYN_SPLT);
			// The first entry counts as the root. For "a##b##c", key "b" gives "a", while key "a"
			// gives itself back.
			if (synWords.length > 0 && !word.trim().equalsIgnoreCase(synWords[0]))
				return synWords[0];
			else
				return word;
		} else {
			return word;
		}
	}

	public static void main(String[] args) throws Exception {
		String[] syns = WordSynonymEngine.getInstance().getSynonyms("急性鼻咽炎");
		for (String syn : syns) {
			System.out.println(syn);
		}
		System.out.println("----");
		syns = WordSynonymEngine.getInstance().getSynonyms("感冒");
		for (String syn : syns) {
			System.out.println(syn);
		}
		String root = WordSynonymEngine.getInstance().getRootTerm("Volhard's method");
		System.out.println(root);
	}

}
