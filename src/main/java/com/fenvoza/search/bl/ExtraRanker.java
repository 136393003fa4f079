/*
 * Re-scores the top search hits on top of the base Lucene score and then re-sorts them. rank()
 * tokenizes each searched field's query text into terms with character offsets (QueryPosition),
 * reads the term positions stored in each hit's term vectors, and adds three boosts per hit: a
 * custom per-document boost, a proximity boost for query-term pairs that sit close together, and
 * an entropy-based boost for how evenly the terms occur. The instance fields queryPosMap,
 * fieldPosListMap and rd carry state between these steps, so rank() must run first and fills them
 * in order. When rank-detail logging is on, each factor is also recorded into an ExtraRankDetail.
 */
package com.fenvoza.search.bl;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.search.SearchParameters;
import com.fenvoza.search.code.WeightsConfigType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.index.TermFreqVector;
import org.apache.lucene.index.TermPositionVector;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.Weight;
import org.apache.lucene.util.RankDetail;

/**
 * 对搜索命中的结果进行二次排序<br>
 * 1.计算搜索关键词在查询及命中文档里的位置<br>
 * 2.对命中添加自定义因子、距离因子、平衡因子等，对得分进行调整<br>
 */
public class ExtraRanker {
	/**
	 * Only hits with index below this are re-scored and re-sorted; any later hits keep their
	 * Lucene score and order.
	 */
	public static final int RANK_MAX = 1000;
	// 搜索条件
	SearchParameters sps;
	IndexSearcher searcher;
	/**
	 * rank() changes the scores in docs.scoreDocs in place, and sort() replaces the array with the
	 * one DocsQueryPositionBL.sort returns.
	 */
	TopDocs docs;
	// 排序细节
	HashMap<Integer, ExtraRankDetail> detailMap;

	// 查询中的关键词位置
	Map<String, QueryPosition> queryPosMap;

	// 搜索字段的权重总和
	float totalWeights;
	// 索引中的关键词位置
	Map<String, Map<String, List<Position>>> fieldPosListMap;// 域-单词-位置信息

	/**
	 * Detail of the hit being scored; it is assigned only when isLogRankDetail() is true, so it
	 * stays null otherwise and every setter call on it in the boost methods is skipped.
	 */
	ExtraRankDetail rd;

	public ExtraRanker(SearchParameters sps, IndexSearcher searcher, TopDocs docs) {
		this.sps = sps;
		this.searcher = searcher;
		this.docs = docs;
		detailMap = new HashMap<Integer, ExtraRankDetail>();
	}

	/**
	 * 获取搜索关键字在Query中的位置<br>
	 * 没有文档信息，只是获取了query分词结果及在原句中的位置，为后面对索引Filed进行位置匹配打下基础
	 * 
	 * @return
	 */
	private Map<String, QueryPosition> getQueryPositionMap() {
		// Keys are field names (arr[0]) and values come from that field's query text (arr[1]);
		// equal-field entries go in after full-text ones, so a field in both lists keeps the
		// equal-field positions.
		HashMap<String, QueryPosition> map = new HashMap<String, QueryPosition>();
		for (String[] arr : sps.getFullTextList()) {
			map.put(arr[0], getQueryPosition(arr[1]));
		}
		for (String[] arr : sps.getEqualFieldList()) {
			map.put(arr[0], getQueryPosition(arr[1]));
		}
		return map;
	}

	/**
	 * 词语在原Query中的位置信息
	 * 
	 * @param query
	 * @return
	 */
	private QueryPosition getQueryPosition(String query) {
		List<String> keywords = new ArrayList<String>();
		List<Integer> offsets = new ArrayList<Integer>();
		Analyzer analyzer = sps.getAnalyzer();
		// Uses the search's own analyzer so query terms match the terms stored in the index; the
		// empty field name is passed as-is to tokenStream.
		TokenStream stream = analyzer.tokenStream("", new StringReader(query));
		CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
		OffsetAttribute offAtt = stream.addAttribute(OffsetAttribute.class);
		try {
			while (stream.incrementToken()) {
				String term = termAtt.toString();
				// Whitespace and bracket or punctuation tokens, both ASCII and full-width, are
				// dropped so they never count as query terms or break adjacency.
				if (term == null || term.equals(" ") || term.equals("(") || term.equals(")") || term.equals("；") || term.equals(";")
						|| term.equals("，") || term.equals(",") || term.equals("。") || term.equals(".") || term.equals("！") || term.equals("!")
						|| term.equals("[") || term.equals("]") || term.equals("{") || term.equals("}")) {
					continue;
				}
				keywords.add(term);
				// startOffset is a character offset in the query text, whereas index positions
				// later are token positions.
				offsets.add(offAtt.startOffset());
			}
			stream.close();
		} catch (IOException e) {
			// On a read failure the terms collected so far are kept and used as the whole query.
			e.printStackTrace();
		}
		List<Position> posList = new ArrayList<Position>();
		// Connect stays true only when a term's end reaches the next term's start, e.g. "redcar"
		// split into "red"@0 and "car"@3 gives 3+0>=3, true; "red car" gives "car"@4, so "red" is
		// false; the last term always ends up false.
		for (int i = 0; i < keywords.size(); i++) {
			String keyword = keywords.get(i);
			if (offsets != null) {
				Position p = new Position();
				p.Term = keyword;
				if (offsets.size() > 0) {
					p.Position = offsets.get(i);
				}
				// 查询中的关键字是否是连在一起的
				if (i < keywords.size() - 1 && keyword.length() + offsets.get(i) >= offsets.get(i + 1)) {
					// in order
				} else {
					// not in order
					p.Connect = false;
				}
				posList.add(p);
			}
		}
		QueryPosition qp = new QueryPosition();
		qp.Terms = keywords;
		qp.Positions = posList;
		return qp;
	}

	/**
	 * 获取索引中相关字段中含有关键字的位置<br>
	 * TermPositionVector 一个文档Field中的词及相应的位置信息
	 * 
	 * @param queryMap
	 * @param docid
	 * @return
	 * @throws IOException
	 */
	private Map<String, Map<String, List<Position>>> getFieldPositionMap(Map<String, QueryPosition> queryMap, int docid) throws IOException {
		Map<String, Map<String, List<Position>>> map = new HashMap<String, Map<String, List<Position>>>();
		for (String field : queryMap.keySet()) {
			// Term vectors exist only for fields indexed with them; a field without one, or
			// without positions, is left out of the result.
			TermFreqVector tfv = searcher.getIndexReader().getTermFreqVector(docid, field);
			if (tfv == null)
				continue;
			if (tfv instanceof TermPositionVector) {// 记录位置信息
				TermPositionVector tpv = (TermPositionVector) tfv;
				for (String term : queryMap.get(field).Terms) {
					// Looks the query term up in this document's field vector; getTermPositions
					// then gives its token positions within the field.
					int termIndex = tfv.indexOf(term);
					int[] termPosArr = tpv.getTermPositions(termIndex);
					for (int element : termPosArr) {
						// 词出现的位置记录
						Map<String, List<Position>> termPosMap = map.get(field);
						List<Position> posList = null;
						if (termPosMap == null) {
							termPosMap = new HashMap<String, List<Position>>();
							posList = new ArrayList<Position>();
						}
						// Fetches or creates the per-field map and per-term list, and the two put
						// calls below register any newly made ones; the result is field → term →
						// token positions.
						posList = termPosMap.get(term);
						if (posList == null)
							posList = new ArrayList<Position>();
						Position pos = new Position();
						pos.Term = term;
						pos.Position = element;
						posList.add(pos);
						termPosMap.put(term, posList);
						map.put(field, termPosMap);
					}
				}
			}
		}
		return map;
	}

	/**
	 * Nothing is done when no full-text or equal-field conditions exist, leaving Lucene's order
	 * untouched.
	 */
	public void rank() {
		if (sps.getFullTextList().size() == 0 && sps.getEqualFieldList().size() == 0)
			return;

		queryPosMap = getQueryPositionMap();// 获取分词及位置结果

		// 累计搜索字段的权重
		for (String field : queryPosMap.keySet()) {
			// Accumulates the configured weight of every searched field; a second rank() call on
			// the same instance adds to the earlier total.
			totalWeights += WeightsConfigBL.getFieidWeights(WeightsConfigType.FieldWeightsConfig, field);
		}
		Weight w = null;
		try {
			// If weight creation fails, w stays null and is still passed to
			// RankDetail.getRankDetail.
			w = searcher.createNormalizedWeight(sps.getBooleanQuery());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// Hits 0 to RANK_MAX-1 are re-scored whatever the page, so every page is cut from the
			// same order.
			for (int i = 0; i < RANK_MAX && i < docs.scoreDocs.length; i++) {
				int docID = docs.scoreDocs[i].doc;

				// The base explanation's value is overwritten with the hit's score before
				// re-scoring, so the log shows the Lucene score the boosts were added to.
				if (sps.isLogRankDetail()) {
					rd = new ExtraRankDetail();
					rd.setID(Long.parseLong(searcher.doc(docID).get("ID")));
					rd.setDocID(docID);
					sps.getRankDetailMap().put(rd.getID(), rd);

					Explanation explan = searcher.explain(sps.getBooleanQuery(), docID);
					explan.setValue(docs.scoreDocs[i].score);
					rd.setBasicExplan(explan);
					rd.setBasicRankDetails(RankDetail.getRankDetail(searcher, w, docID));
				}
				// Must run before distanceRank and blanceRank, which both read fieldPosListMap for
				// the current docID.
				fieldPosListMap = getFieldPositionMap(queryPosMap, docID);// 获取搜索Field的词的位置信息

				// 二次排序主逻辑，按照因子计算相关性
				docs.scoreDocs[i].score += customRank(docID, docs.scoreDocs[i].score);
				// customRank already added its boost, computed from the pre-boost score; distance
				// and balance boosts depend only on term positions, not on the score.
				docs.scoreDocs[i].score += distanceRank(docID);
				docs.scoreDocs[i].score += blanceRank(docID);

			}
			// The current page ends at (pageIndex+1)*pageSize. The details the first loop logged
			// for these hits keep their boosts and get the final score in their explanation.
			for (int i = sps.getPageIndex() * sps.getPageSize(); i < (sps.getPageIndex() + 1) * sps.getPageSize() && i < docs.scoreDocs.length; i++) {
				// These indices point into the order before the final sort below.
				int docID = docs.scoreDocs[i].doc;
				if (sps.isLogRankDetail()) {
					// For hits the first loop logged, the existing detail is reused so its
					// recorded boosts survive; hits beyond RANK_MAX get a fresh one.
					rd = sps.getRankDetailMap().getOrDefault(Long.parseLong(searcher.doc(docID).get("ID")), new ExtraRankDetail());
					rd.setID(Long.parseLong(searcher.doc(docID).get("ID")));
					rd.setDocID(docID);
					sps.getRankDetailMap().put(rd.getID(), rd);

					Explanation explan = searcher.explain(sps.getBooleanQuery(), docID);
					explan.setValue(docs.scoreDocs[i].score);
					rd.setBasicExplan(explan);
					rd.setBasicRankDetails(RankDetail.getRankDetail(searcher, w, docID));
				}
			}
		} catch (Exception e) {
			// An exception stops re-scoring of the remaining hits, but the sort below still runs
			// on whatever was changed.
			e.printStackTrace();
		}
		// Sorts the re-scored hits 0 to RANK_MAX-1.
		sort(docs.scoreDocs, 0, RANK_MAX);
	}

	/**
	 * Scores how evenly the query terms are spread in one field with Shannon entropy in bits,
	 * scaled by the field's balance weight, 0.01 and the number of distinct terms found.
	 */
	private float blanceField(String field, Map<String, List<Position>> mapPositionList) {
		float fieldScore = 0;
		// 平衡因子的计算
		Map<String, Integer> termOccurMap = new HashMap<String, Integer>();
		int totalTermOccurNum = 0;
		if (mapPositionList == null) {
			return fieldScore;
		}
		// 计算关键字在一个Field中的出现的总次数(统计不同关键字在该Field中的每个词出现的次数--统计阶段)
		for (String term : mapPositionList.keySet()) {
			// Each key appears once in mapPositionList, so occurTimes is the term's full
			// occurrence count in the field.
			int occurTimes = mapPositionList.get(term).size(); // 计算这个关键字在Filed中的出现次数（频率）
			totalTermOccurNum += occurTimes; // 统计关键字在文档中总共出现的次数
			if (termOccurMap.containsKey(term)) {
				// 记录关键字在Filed中出现的次数，如果已经记录则累加
				occurTimes += termOccurMap.get(term);
			}
			// 将时刻更新词和关键字在文档重复出现次数
			termOccurMap.put(term, occurTimes);
		}

		// 归一化处理(将出现的次数转化为频率)
		if (totalTermOccurNum > 0) {
			// Example: two terms occurring 2 and 2 times give p=0.5 each, entropy ln2, i.e. 1 bit;
			// with weight W and 2 terms the boost is W*1*0.01*2 = 0.02W.
			float fieldWeight = 1.0f / 100;// 基础系数
			int termCount = termOccurMap.size();// 记录关键字个数
			double balanceBoostWeight = WeightsConfigBL.getFieidWeights(WeightsConfigType.BlanceWeightsConfig, field);// 从权重配置获取该域的平衡因子值
			float entropy = 0;
			for (String queryTerm : termOccurMap.keySet()) {
				int occurNum = termOccurMap.get(queryTerm);
				if (occurNum <= 0) {
					continue;
				}
				// A single distinct term gives p=1 and entropy 0, so no balance boost.
				float probability = (float) occurNum / totalTermOccurNum;
				// 计算熵
				entropy -= probability * Math.log(probability);
			}
			double blanceBoost = (balanceBoostWeight * entropy / Math.log(2)) * fieldWeight * termCount;// 计算熵和
																										// 平衡因子相乘和域权重基础系数相乘
			if (blanceBoost > 0) {
				fieldScore += blanceBoost;
			}
			return fieldScore;
		} else {
			return fieldScore;
		}
	}

	/**
	 * 距离因子计算
	 * 
	 * @param docid
	 * @return
	 */
	private float distanceRank(int docid) {
		// Sums, over searched fields, a pair-proximity score for consecutive query terms times a
		// hit-density factor times the field's distance weight.
		float distanceBoost = 0.0f;// 距离因子
		for (String field : queryPosMap.keySet()) {// 遍历要计算的Filed
			float fieldBoost = 0;// 距离因子
			float termRaio = 0.0f;// 命中的关键字数与关键字出现总次数的比率
			Map<String, List<Position>> mapPositionList = fieldPosListMap.get(field);
			// 计算匹配令牌在文档中的占比
			if (mapPositionList != null) {
				for (String term : mapPositionList.keySet()) {
					termRaio += mapPositionList.get(term).size();
				}
				// Distinct matched terms over total occurrences: terms occurring 3 and 1 times
				// give 2/4=0.5, then sqrt gives about 0.707, so repeated terms damp the boost.
				termRaio = 1.0f * mapPositionList.size() / termRaio;
			} else {
				// 没有该域的位置信息时，按经验值估算比率
				termRaio = 4.0f / field.length();
			}
			// 命中密度=数开方(命中的关键字数/关键字出现总次数)
			termRaio = (float) Math.sqrt(termRaio);

			// 计算匹配关键字密度值
			Map<String, List<Position>> posListMap = fieldPosListMap.get(field);
			// With no positions for the field, fieldBoost stays 0, so the fallback ratio above
			// only multiplies zero.
			if (posListMap != null) {

				List<Position> queryPositions = queryPosMap.get(field).Positions;
				// 搜索关键词在命中域的出现距离等信息
				// 遍历Query匹配令牌位置
				for (int j = 0; j < queryPositions.size() - 1; j++) {
					// Only neighbouring pairs in query order are compared, and both terms must
					// occur in the field.
					Position queryPosition1 = queryPositions.get(j);
					String queryTerm1 = queryPosition1.Term;
					if (!posListMap.containsKey(queryTerm1))
						continue;

					Position queryPosition2 = queryPositions.get(j + 1);
					String queryTerm2 = queryPosition2.Term;
					if (!posListMap.containsKey(queryTerm2))
						continue;

					// 匹配令牌的距离值
					float ordered_boost = 0.08f, inverse_boost = 0.06f;
					// A pair whose first term was not adjacent to the next in the query gets half
					// the boost.
					if (!queryPosition1.Connect) {
						ordered_boost = 0.04f;
						inverse_boost = 0.03f;
					}
					// postion of term e1 in current document
					List<Position> positionList1 = posListMap.get(queryTerm1);
					for (Position indexPos1 : positionList1) {
						List<Position> positionList2 = posListMap.get(queryTerm2);
						for (Position indexPos2 : positionList2) {
							// Every occurrence pair counts; e.g. positions 5 and 6 give distance 0
							// and add 0.08*2=0.16, while gaps above 200 and equal positions add
							// nothing.
							if (indexPos2.Position > indexPos1.Position) {// 正序
								int distance = indexPos2.Position - indexPos1.Position - 1;
								if (distance <= 0) {
									fieldBoost += ordered_boost * 2;
								} else if (distance <= 20) {
									fieldBoost += ordered_boost * 0.3f;
								} else if (distance <= 200) {
									fieldBoost += ordered_boost * 0.1f;
								}
							} else if (indexPos1.Position > indexPos2.Position) {
								// Reversed order scores less: adjacent reversed terms add
								// 0.06*0.6=0.036.
								int distance = indexPos1.Position - indexPos2.Position - 1;
								if (distance <= 0) {
									fieldBoost += inverse_boost * 0.6f;
								} else if (distance <= 20) {
									fieldBoost += inverse_boost * 0.3f;
								} else if (distance <= 200) {
									fieldBoost += inverse_boost * 0.1f;
								}
							}
						}
					}
				}
			}
			// 命中密度 * 距离因子
			fieldBoost *= termRaio;

			// 获取Filed权重
			float fieldWeights = WeightsConfigBL.getFieidWeights(WeightsConfigType.DistanceWeightsConfig, field);

			// Records the field's boost before it is multiplied by the field weight, together with
			// that weight.
			if (rd != null) {
				rd.setFieldDistanceBoostDetail(field, fieldBoost, fieldWeights);
			}

			// 域权重 * (命中密度 * 距离因子)
			fieldBoost *= fieldWeights;
			distanceBoost += fieldBoost;
		}
		if (rd != null)
			rd.setDistanceBoostDetail(distanceBoost);
		return distanceBoost;
	}

	/**
	 * Adds each field's entropy boost times its balance weight; blanceField also multiplies by
	 * this weight, so it is applied twice.
	 */
	private float blanceRank(int docid) {
		float blanceScore = 0.0f;// 平衡因子
		for (String field : queryPosMap.keySet()) {// 遍历要计算的Filed
			float fieldWeights = WeightsConfigBL.getFieidWeights(WeightsConfigType.BlanceWeightsConfig, field);// 获取域权重

			// 平衡因子计算
			Map<String, List<Position>> posListMap = fieldPosListMap.get(field);
			if (posListMap != null) {
				// 域平衡因子值
				float fieldBlanceBoost = blanceField(field, posListMap);
				if (rd != null) {
					rd.setFieldBlanceBoostDetail(field, fieldBlanceBoost, fieldWeights);
				}

				// 乘以域权重
				fieldBlanceBoost *= fieldWeights;
				blanceScore += fieldBlanceBoost;
			}
		}
		if (rd != null)
			rd.setBlanceBoostDetail(blanceScore);

		// 记录置顶文档的位置信息
		if (rd != null) {
			// Only when details are logged, notes the configured fixed slot (the map key) for the
			// document whose ID equals the map value.
			Mapx<Long, Long> map = DocsQueryPositionBL.getDocsPositionConfigByQuery(sps);
			if (map != null && map.size() > 0) {
				Set<Map.Entry<Long, Long>> set = map.entrySet();
				for (Map.Entry<Long, Long> e : set) {
					if (e.getValue().longValue() == rd.getID()) {
						rd.setDocPositionDetail((int) e.getKey().longValue());
					}
				}
			}
		}

		return blanceScore;
	}

	/**
	 * 自定义权重因子计算
	 * 
	 * @param docid
	 * @param basicScore
	 * @return
	 */
	private float customRank(int docid, float basicScore) {
		// A zero custom boost leaves the score unchanged and records no detail.
		float customBoost = CustomWeightsBL.getCustomBoostsByDocID(docid);
		// 如果权重因子不为0，获取了权重值，乘以基础的分数==》最终的权重因子
		if (customBoost != 0) {
			if (rd != null) {
				rd.setCustomBoostDetail(customBoost, basicScore);
			}
			// Proportional to the base score: base 2.0 with boost 0.5 adds 1.0.
			customBoost = basicScore * customBoost;
		}
		return customBoost;
	}

	/**
	 * Sorts only the slice from start to end, capped at the array length, leaving the rest in
	 * place.
	 */
	private void sort(ScoreDoc[] scoreDocs, int start, int end) {
		List<ScoreDoc> docsList = new ArrayList<ScoreDoc>();
		for (int i = start; i < end && i < scoreDocs.length; i++) {
			docsList.add(scoreDocs[i]);
		}
		Collections.sort(docsList, new Comparator<ScoreDoc>() {
			// 按得分从高到低排序
			public int compare(ScoreDoc o1, ScoreDoc o2) {
				// Higher score sorts first; equal scores return 0, so Collections.sort, being
				// stable, keeps their earlier order.
				double sub = o1.score - o2.score;
				if (sub > 0)
					return -1;
				else if (sub == 0)
					return 0;
				else
					return 1;
			}
		});

		// Writes the sorted slice back, then DocsQueryPositionBL.sort rearranges the whole array
		// for pinned documents and becomes docs.scoreDocs.
		for (int i = 0; i < docsList.size(); i++) {
			scoreDocs[start + i] = docsList.get(i);
		}
		// 应用置顶排序
		docs.scoreDocs = DocsQueryPositionBL.sort(sps, scoreDocs);
	}

	/**
	 * Query-side tokenization result: Terms in query order, and Positions holding each term's
	 * character offset and Connect flag in the same order.
	 */
	public static class QueryPosition {
		public List<String> Terms;
		public List<Position> Positions;
	}
}
