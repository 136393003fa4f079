/*
 * Serves prefix suggestions from the idf/termlist.txt word list under AppDataPath. The list is
 * loaded once into a sorted list that all callers share until clear drops it. find scans the whole
 * list and keeps that sorted order.
 */
package com.fenvoza.search.suggest;

import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.platform.config.AppDataPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索提示，从idf/termlist.txt词表中按前缀查找
 */
public class Suggest {
	private static Suggest instance = null;

	// 已排序的词表，为null时下次查找重新读取
	private static List<String> terms = null;

	public static synchronized Suggest getInstance() {
		if (instance == null) {
			instance = new Suggest();
		}
		return instance;
	}

	/**
	 * 清除已读取的词表，词表文件重新生成后调用
	 */
	public static synchronized void clear() {
		terms = null;
	}

	private static synchronized List<String> getTerms() {
		if (terms == null) {
			List<String> list = new ArrayList<String>();
			String path = AppDataPath.getValue() + "idf/termlist.txt";
			// A missing file caches an empty list, which stays until clear is called.
			if (FileUtil.exists(path)) {
				String text = FileUtil.readText(path, "UTF-8");
				for (String line : text.split("\r?\n")) {
					line = line.trim();
					if (line.length() > 0) {
						list.add(line);
					}
				}
			}
			Collections.sort(list);
			terms = list;
		}
		return terms;
	}

	/**
	 * 返回以prefix开头的词，按字典序排列；ignoreCase时按小写比较
	 */
	public List<String> find(String prefix, boolean ignoreCase) {
		List<String> result = new ArrayList<String>();
		// With ignoreCase, both the prefix and each term are lower-cased for the test, but each
		// term is returned as stored.
		if (ignoreCase) {
			prefix = prefix.toLowerCase();
		}
		for (String term : getTerms()) {
			String s = ignoreCase ? term.toLowerCase() : term;
			if (s.startsWith(prefix)) {
				result.add(term);
			}
		}
		return result;
	}
}
