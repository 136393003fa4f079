/*
 * Extracts up to NUM_KEYWORDS weighted keywords from the text of several configured fields. Each
 * field's text is tokenized; single tokens go into one_gram_word_fq, and joins of adjacent tokens
 * (two and three parts) go into multi_gram_word_fq. A weight is the field's configured weight,
 * boosted by ProfData term tags, part of speech and IDF. getKeywordsWithWeight clears both maps,
 * sets items, segments every item, merges the two maps and returns the top entries, and
 * getKeywords flattens them to strings. The items list must be set before segment runs, because it
 * is iterated there without a null check.
 */
package com.fenvoza.search.keywords.keywords;

import com.fenvoza.search.keywords.data.ProfData;
import com.fenvoza.search.util.DefaultChineseAnalyzer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

public class ExtractKeywords {
	public static final int NUM_KEYWORDS = 20;// 返回关键词的个数
	// 词权重（默认关键字，即单个term权重）
	public static final int ONE_GRAM_WEIGHT = 1;
	/**
	 * With this at 0, a new candidate is stored as 0 * weight = 0, and later hits add 0 * weight,
	 * so the stored value stays 0.
	 */
	public static final int MULTI_GRAM_WEIGHT = 0;// 多元词语权重
	public static final int FENVOZA_TERM_WEIGHT = 4;// 中文知网词权重

	/**
	 * Fields to extract from. getWeightByField and segment iterate it directly, so it must be set
	 * before either is called.
	 */
	private List<ExtractConfigItem> items = null;

	public List<ExtractConfigItem> getItems() {
		return items;
	}

	public void setItems(List<ExtractConfigItem> items) {
		this.items = items;
	}

	public Map<String, Integer> multi_gram_word_fq = new HashMap<String, Integer>();
	public Map<String, Integer> one_gram_word_fq = new HashMap<String, Integer>();

	private ProfData profData;

	public ExtractKeywords(ProfData profData) {
		setProfData(profData);
	}

	/**
	 * 根据各配置字段的内容抽取出关键词。
	 */

	public List<String> getKeywords(List<ExtractConfigItem> items) {
		// key为term,val为词的权重
		// The result is null when no candidates exist; the check below handles that case.
		List<Map<String, Integer>> keywords_with_weight = getKeywordsWithWeight(items);
		List<String> resArr = new ArrayList<String>();

		if (keywords_with_weight != null) {
			for (int i = 0; i < keywords_with_weight.size(); i++) {
				if (keywords_with_weight.get(i) != null) {
					Set<String> set = keywords_with_weight.get(i).keySet();
					for (String keyword : set) {
						resArr.add(keyword.trim());
					}
				}
			}
		}

		return resArr;
	}

	/**
	 * 输出带权重的词语，没有候选词时返回null
	 */
	public List<Map<String, Integer>> getKeywordsWithWeight(
			List<ExtractConfigItem> items) {
		List<Map<String, Integer>> result = null;

		if (multi_gram_word_fq != null) {

			// Both maps are cleared so each call scores only the given items. The instance keeps
			// no scores from earlier calls.
			one_gram_word_fq.clear();
			multi_gram_word_fq.clear();

			setItems(items); // 设置所有要从中抽取关键词的field的item信息.
			segment();// 全量分词并且开始获取关键词
			// 把one_gram的与two_gram的全部合起来进行排序
			Iterator<String> iter = one_gram_word_fq.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// One-token weights are copied into the multi-token map. When a key exists in both
				// maps, the one-token weight replaces the other.
				multi_gram_word_fq.put(key, one_gram_word_fq.get(key));
			}

			if (multi_gram_word_fq.size() > 0) {
				// 按Map的Value从大到小排序，得到一个Entry的容器即：infoIds
				List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(
						multi_gram_word_fq.entrySet());
				Collections.sort(infoIds,
						new Comparator<Map.Entry<String, Integer>>() {
							public int compare(Map.Entry<String, Integer> o1,
									Map.Entry<String, Integer> o2) {
								// Sorts by weight, highest first, so the cap at NUM_KEYWORDS keeps
								// the heaviest terms.
								return (o2.getValue() - o1.getValue());
							}
						});

				result = new ArrayList<Map<String, Integer>>();
				String str;
				int count = 0;
				for (int i = 0; i < infoIds.size(); i++) {
					str = infoIds.get(i).getKey();
					if (str.length() > 1) { // 键值可能会重复，比如：10HTC，10的频率是2，HTC的频率也是2
						// Each keyword goes into its own single-entry map, which preserves the
						// sorted order in the list.
						Map<String, Integer> key_val = new HashMap<String, Integer>();
						key_val.put(str, infoIds.get(i).getValue());
						result.add(key_val);
						count++;

						if (count >= NUM_KEYWORDS) {
							break;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * 累加候选多元词语的权重
	 */
	public void addNewWords(String group, String term, String field) {
		// Invalid terms are rejected before the 的 removal, so the check sees the term as it was
		// tokenized.
		if (isInvalidTerm(term)) {
			return;
		}

		term = getRealTerm(term);// 忽略“的”

		int weight = getWeightByField(field);
		weight = boost(term, weight, field);

		if (multi_gram_word_fq.containsKey(term)) {
			// Each repeated hit adds its weight, as for one-token terms.
			int new_weight = multi_gram_word_fq.get(term) + MULTI_GRAM_WEIGHT
					* weight;
			// A stored weight changes only when the sum is positive.
			if (new_weight > 0) {
				multi_gram_word_fq.put(term, new_weight);
			}
		} else {
			// A candidate whose boosted weight is 0 is never stored.
			if (weight > 0) {
				multi_gram_word_fq.put(term, MULTI_GRAM_WEIGHT * weight);
			}
		}
	}

	/**
	 * 按关键字所属字段取配置的权重
	 */
	public int getWeightByField(String field) {
		// For example, a field named in no item keeps weight 1. Otherwise the first item whose
		// field matches sets the weight.
		int result = 1;// 如果字段不在配置项中，就给默认权重1
		for (ExtractConfigItem item : items) {
			if (field.equals(item.getField())) {
				result = item.getWeight();
				break;
			}
		}
		return result;
	}

	/**
	 * Accumulates the weight of single tokens. An entry is created only when the boosted weight is
	 * positive, and each later hit adds ONE_GRAM_WEIGHT times its weight.
	 */
	public void addWords(String term, String field) {
		if (isInvalidTerm(term)) {
			return;
		}

		term = getRealTerm(term);

		int weight = getWeightByField(field);
		weight = boost(term, weight, field);
		if (one_gram_word_fq.containsKey(term)) {
			int new_weight = one_gram_word_fq.get(term) + ONE_GRAM_WEIGHT
					* weight;
			if (new_weight > 0) {
				one_gram_word_fq.put(term, new_weight);
			}
		} else {
			if (weight > 0) {
				one_gram_word_fq.put(term, ONE_GRAM_WEIGHT * weight);
			}
		}
	}

	/**
	 * 按知网词、词性和字段IDF调整权重
	 */
	public int boost(final String term, int weight, String field) {

		// add term tag
		// 是知网词加4倍
		if (profData.isFenvozaTerm(term)) {
			// Only terms that isFenvozaTerm accepts keep a nonzero weight; all others drop to 0
			// here.
			weight *= FENVOZA_TERM_WEIGHT;
		} else {
			weight = 0;// 不是知网词权重为0
		}

		// add term attr
		// 是名词加4倍，动词加2倍，其他权重为0
		if (profData.isAttributedTerm(term)) {
			// Terms without an attribute keep their weight. Example: field weight 2 on a noun that
			// is a tagged term gives 2*4*4 = 32, and a title IDF of 0.5 then gives 32*50.0 = 1600.
			String attr = profData.getAttr(term);
			if ("n".equalsIgnoreCase(attr)) {// 名词，加4倍
				weight *= 4;
			} else if ("v".equalsIgnoreCase(attr)) {
				weight *= 2;
			} else {
				weight = weight * 0;
			}
		}

		// add field termIDF weight 100倍，小数变成整数好排序
		if (field.toUpperCase().equals("TITLE")) {
			// The product is truncated to int, so an IDF factor below 0.01 can reduce a small
			// weight to 0.
			weight = (int) (weight * (profData.getTitleIDF(term) * 100.0));
		} else {
			weight = (int) (weight * (profData.getContentIDF(term) * 100.0));
		}

		return weight;
	}

	/**
	 * 切词功能
	 */
	public void segment() {
		// Items are processed in list order. All of them add to the same two maps.
		for (ExtractConfigItem item : items) {
			segmentByExtractConfigItem(item);
		}
	}

	public void segmentByExtractConfigItem(ExtractConfigItem item) {
		TokenStream ts = null;// 分词流
		try {
			ts = new DefaultChineseAnalyzer(true).tokenStream("content",
					new StringReader(item.getContent()));
			// 定义分词切词偏移属性
			OffsetAttribute offset = ts.addAttribute(OffsetAttribute.class);
			// 定义分词项属性
			CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
			// 重置TokenStream(重置StringReader)
			ts.reset();

			// left_map is keyed by token end offset and right_map by token start offset. Adjacent
			// tokens meet where one token's end equals another token's start.
			Map<Integer, Map<Integer, String>> left_map = new HashMap<Integer, Map<Integer, String>>();
			Map<Integer, Map<Integer, String>> right_map = new HashMap<Integer, Map<Integer, String>>();
			Integer pos_key;
			int max_end = 0;
			while (ts.incrementToken()) {
				// 拿到切词的起始位置和终止位置
				int start = offset.startOffset();
				int end = offset.endOffset();
				if (end > max_end) {
					max_end = end;
				}

				// 添加到one_gram_word_fq中,即第一遍全量分词。
				this.addWords(term.toString(), item.getField());

				Map<Integer, String> pos_right_map = new HashMap<Integer, String>();
				if (right_map.containsKey(start)) {
					pos_right_map = right_map.get(start);
				}
				pos_right_map.put(end, term.toString());
				right_map.put(start, pos_right_map);

				Map<Integer, String> pos_left_map = new HashMap<Integer, String>();
				if (left_map.containsKey(end)) {
					pos_left_map = left_map.get(end);
				}
				pos_left_map.put(start, term.toString());
				left_map.put(end, pos_left_map);

			}
			// 当新词查找第一遍分词时，left_map和right_map填充完毕后才去找新词
			for (int i = 0; i <= max_end; i++) {
				pos_key = i;

				if (left_map.get(pos_key) == null
						|| right_map.get(pos_key) == null) {
					continue;
				} else {
					Iterator<Integer> left_iter = left_map.get(pos_key)
							.keySet().iterator();
					while (left_iter.hasNext()) {
						Object left_key = left_iter.next();
						Object left_val = left_map.get(pos_key).get(left_key);

						Object left_left_val = null;
						// Looks for a token that ends where the left token starts. When several
						// tokens end there, only the one the HashMap iterator yields last is kept.
						if (left_map.get(left_key) != null) {
							Iterator<Integer> left_left_iter = left_map.get(
									left_key).keySet().iterator();
							while (left_left_iter.hasNext()) {
								Object left_left_key = left_left_iter.next();
								left_left_val = left_map.get(left_key).get(
										left_left_key);
							}
						}

						Iterator<Integer> right_iter = right_map.get(pos_key)
								.keySet().iterator();
						while (right_iter.hasNext()) {
							Object right_key = right_iter.next();
							Object right_val = right_map.get(pos_key).get(
									right_key);

							String new_term = left_val + "" + right_val;

							// Skips joins that already occurred as a single token or that ProfData
							// reports through isBasicTerm. A three-part join is tried only when
							// its two-part join passes this filter.
							if (one_gram_word_fq.containsKey(new_term)
									|| profData.isBasicTerm(new_term)) {// 过滤掉知网存在的词
								continue;
							} else {
								this.addNewWords("two", new_term,// 找出的候选多元词语，会做权重的计算
										item.getField());
								if (left_left_val != null)
									if (!"".equals(left_left_val)) {
										// This three-part candidate joins the token before left,
										// left and right.
										new_term = left_left_val + "" + left_val + right_val;
										// The three-part join goes through the same filter before
										// it is added.
										if (one_gram_word_fq
												.containsKey(new_term)
												|| profData
														.isBasicTerm(new_term)) {// 过滤掉知网存在的词
											continue;
										} else {
											this.addNewWords("three", new_term,// 找出的候选多元词语，会做权重的计算
													item.getField());
										}
									}
							}
						}
					}
				}
			}
			ts.end();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ts != null) {
				try {
					ts.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setProfData(ProfData profData) {
		this.profData = profData;
	}

	public ProfData getProfData() {
		return profData;
	}

	/**
	 * 判别字符串信息是否非法
	 */
	public boolean isInvalidTerm(String term) {
		// Rejects terms containing the listed punctuation or 第, and terms made only of ASCII
		// letters, digits, parentheses and '+'. Examples: "HTC" and "10" are invalid, and "中文" is
		// valid.
		boolean isinvalid = false;
		// 不是数字，不是特殊，不是字母
		if (term.contains("-") || term.contains("第")
				|| term.matches("^[a-zA-Z\\(\\)\\d+]+$") || term.contains(",")
				|| term.contains(";") || term.contains("?") || term.contains("!")
				|| term.contains(".") || term.contains("+") || term.contains("-")
				|| term.contains("*") || term.contains("/")
				|| term.contains("\\") || term.contains("#")
				|| term.contains("%") || term.contains("(")
				|| term.contains(")") || term.contains("[")
				|| term.contains("]") || term.contains("{") || term.contains("}")) {
			isinvalid = true;
		}
		return isinvalid;
	}

	/**
	 * 目的是：忽略“的”
	 */
	public String getRealTerm(String term) {
		// If the term starts or ends with 的, every 的 in it is removed. Example: "好的人的" becomes
		// "好人", while "好的人" stays unchanged.
		if (term.matches("^的.*") || term.matches(".*的$")) {
			return term.replaceAll("的", "");
		} else {
			return term;
		}
	}

}
