/*
 * Builds the conditions of one search as a single Lucene BooleanQuery in which every added
 * condition is MUST, next to paging, sort, an optional date filter and the analyzer. addFulltext
 * tokenizes keywords per field through getAnalyzer, expands each token with WordSynonymEngine and
 * keeps a per-field highlight query. addEqualField adds exact term matches, and both record their
 * inputs in fullTextList and equalFieldList. getHighlightQuery ORs the per-field highlight
 * queries.
 */
package com.fenvoza.search;

import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.search.bl.ExtraRankDetail;
import com.fenvoza.search.config.QueryTermAndRelation;
import com.fenvoza.search.config.SynonymWeight;
import com.fenvoza.search.service.AnalyzerProviderService;
import com.fenvoza.search.synonym.WordSynonymEngine;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeFilter;

/**
 * 搜索条件封装类，供SearchService.search使用
 */
public class SearchParameters {
	// 全部查询条件，各条件之间为MUST关系
	private BooleanQuery booleanQuery = new BooleanQuery();

	// 字段名 -> 该字段的高亮查询
	private Map<String, Query> highlightQuerys = new HashMap<String, Query>();

	// 全文检索条件 {字段, 关键词}
	private List<String[]> fullTextList = new ArrayList<String[]>();

	// 精确匹配条件 {字段, 值}
	private List<String[]> equalFieldList = new ArrayList<String[]>();

	// 页码从0开始
	private int pageIndex = 0;

	private int pageSize = 10;

	private Sort sort;

	private Filter dateRangeFilter;

	private Analyzer analyzer;

	private boolean logRankDetail = false;

	// 文档ID -> 排序细节
	private Map<Long, ExtraRankDetail> rankDetailMap = new LinkedHashMap<Long, ExtraRankDetail>();

	// 全文检索的关键词
	private String currentQueryTerm;

	public BooleanQuery getBooleanQuery() {
		return booleanQuery;
	}

	/**
	 * 添加一个必须满足的查询条件
	 */
	public void addQuery(Query query) {
		booleanQuery.add(query, Occur.MUST);
	}

	/**
	 * 在多个字段中全文检索，任一字段命中即可
	 */
	public void addFulltext(String[] fields, String words) {
		// Each field gets its own token query, ORed here, so a document matches when any field
		// holds the terms. A field whose keywords give no tokens is skipped and is not recorded in
		// fullTextList or the highlight map.
		BooleanQuery fieldsQuery = new BooleanQuery();
		for (String field : fields) {
			Query q = getFieldQuery(field, words);
			// 关键词没有分出词时不加条件
			if (q == null) {
				continue;
			}
			fieldsQuery.add(q, Occur.SHOULD);
			addHighlightQuery(field, q);
			fullTextList.add(new String[] { field, words });
		}
		// When no field produced a query, no condition is added and currentQueryTerm keeps its
		// earlier value.
		if (fieldsQuery.clauses().size() > 0) {
			booleanQuery.add(fieldsQuery, Occur.MUST);
			currentQueryTerm = words;
		}
	}

	/**
	 * 对关键词分词，每个词（含同义词）构成一个子条件
	 */
	private Query getFieldQuery(String field, String words) {
		if (words == null) {
			return null;
		}
		// QueryTermAndRelation decides whether every token must match or any one is enough; for
		// example 中国游客, analyzed to 中国 and 游客, becomes +中国 +游客 or 中国 游客 on that field.
		Occur occur = QueryTermAndRelation.getValue() ? Occur.MUST : Occur.SHOULD;
		BooleanQuery query = new BooleanQuery();
		TokenStream ts = getAnalyzer().tokenStream(field, new StringReader(words));
		CharTermAttribute termAtt = ts.addAttribute(CharTermAttribute.class);
		try {
			// The TokenStream contract needs reset before incrementToken, end after the last token
			// and close in the finally block, or the analyzer's stream cannot be reused.
			ts.reset();
			while (ts.incrementToken()) {
				String token = termAtt.toString();
				TermQuery tq = new TermQuery(new Term(field, token));
				String[] synonyms = WordSynonymEngine.getInstance().getSynonyms(token);
				if (synonyms == null || synonyms.length == 0) {
					query.add(tq, occur);
				} else {
					// A token with synonyms becomes an inner OR group of itself and its boosted
					// synonyms, so any of them fills that token's slot; the group takes the
					// token's MUST or SHOULD role.
					BooleanQuery synQuery = new BooleanQuery();
					synQuery.add(tq, Occur.SHOULD);
					for (String synonym : synonyms) {
						TermQuery sq = new TermQuery(new Term(field, synonym));
						sq.setBoost(SynonymWeight.getValue());
						synQuery.add(sq, Occur.SHOULD);
					}
					query.add(synQuery, occur);
				}
			}
			ts.end();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				ts.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// No tokens, as with keywords made only of words the analyzer drops, give null so that
		// addFulltext skips the field.
		if (query.clauses().size() == 0) {
			return null;
		}
		return query;
	}

	private void addHighlightQuery(String field, Query query) {
		// A second addFulltext on the same field ORs the new query with the stored one instead of
		// replacing it, so highlighting covers both keyword sets.
		Query old = highlightQuerys.get(field);
		if (old != null) {
			BooleanQuery q = new BooleanQuery();
			q.add(old, Occur.SHOULD);
			q.add(query, Occur.SHOULD);
			query = q;
		}
		highlightQuerys.put(field, query);
	}

	/**
	 * 精确匹配某字段的值
	 */
	public void addEqualField(String field, String value) {
		// The value is not analyzed, so it has to equal the indexed term exactly.
		booleanQuery.add(new TermQuery(new Term(field, value)), Occur.MUST);
		equalFieldList.add(new String[] { field, value });
	}

	/**
	 * 所有字段的高亮查询合为一个查询
	 */
	public Query getHighlightQuery() {
		BooleanQuery query = new BooleanQuery();
		for (Query q : highlightQuerys.values()) {
			query.add(q, Occur.SHOULD);
		}
		return query;
	}

	public Map<String, Query> getHighlightQuerys() {
		return highlightQuerys;
	}

	public List<String[]> getFullTextList() {
		return fullTextList;
	}

	public List<String[]> getEqualFieldList() {
		return equalFieldList;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public Sort getSort() {
		return sort;
	}

	public void setSort(Sort sort) {
		this.sort = sort;
	}

	public Filter getDateRangeFilter() {
		return dateRangeFilter;
	}

	/**
	 * 时间范围过滤，包含边界，为null的一端不限；两端都为null时不过滤
	 */
	public void setDateRange(String field, Date from, Date to) {
		if (from == null && to == null) {
			dateRangeFilter = null;
			return;
		}
		// Both bounds are written by DateUtil.toDateTimeString and compared as terms, so the field
		// has to be indexed in that same text form; a null bound leaves that side open.
		String lower = from == null ? null : DateUtil.toDateTimeString(from);
		String upper = to == null ? null : DateUtil.toDateTimeString(to);
		dateRangeFilter = new TermRangeFilter(field, lower, upper, true, true);
	}

	/**
	 * 查询用的分词器，未指定语言时为中文分词器
	 */
	public Analyzer getAnalyzer() {
		if (analyzer == null) {
			analyzer = AnalyzerProviderService.getAnalyzer(null, true);
		}
		return analyzer;
	}

	public boolean isLogRankDetail() {
		return logRankDetail;
	}

	public void setLogRankDetail(boolean logRankDetail) {
		this.logRankDetail = logRankDetail;
	}

	public Map<Long, ExtraRankDetail> getRankDetailMap() {
		return rankDetailMap;
	}

	public String getCurrentQueryTerm() {
		return currentQueryTerm;
	}
}
