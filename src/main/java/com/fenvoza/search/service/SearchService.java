/*
 * Runs Lucene searches over the single index and turns one page of hits into a DataTable with
 * optionally highlighted titles and content. A shared static reader and searcher are created
 * lazily and replaced when the index changes, under the class lock; search pins the current reader
 * with a reference count so a reopen cannot close it mid-query. doSearch builds the query,
 * collects top hits, reranks them with ExtraRanker, then copies each page row's stored fields,
 * score and doc id.
 */
package com.fenvoza.search.service;

import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.extend.AbstractExtendService;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.NumberUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.search.IIndexType;
import com.fenvoza.search.SearchParameters;
import com.fenvoza.search.SearchResult;
import com.fenvoza.search.bl.ExtraRanker;
import com.fenvoza.search.config.SearchAbstractMaxLength;
import com.fenvoza.search.index.IndexUtil;
import com.fenvoza.search.index.SingleIndexer;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.TermPositionVector;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FieldDoc;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.FSDirectory;

/**
 * 搜索通用方法
 */
public class SearchService extends AbstractExtendService<IIndexType> {

	public final static String KEYWORD = "_KEYWORD";
	public static Analyzer analyzer = null;
	private static IndexReader reader = null;
	private static IndexSearcher searcher = null;
	/**
	 * One formatter is shared by every highlighter and wraps matched terms in red font tags.
	 */
	private static SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(
			"<font color=red>", "</font>");

	/**
	 * The first call opens the reader from the SingleIndexer index path; later calls reopen only
	 * when the index has changed.
	 */
	public synchronized static IndexReader getReader() throws Exception {
		if (null == reader) {
			File dir = new File(SingleIndexer.getInstance().getIndexPath());
			reader = IndexReader.open(FSDirectory.open(dir));
		} else if (!reader.isCurrent()) {
			// openIfChanged gives null when nothing changed; the old reader is released only once a
			// replacement exists, and closes when the last search using it is done.
			IndexReader r = IndexReader.openIfChanged(reader);
			if (null != r) {
				reader.decRef();
				reader = r;
			}
		}
		return reader;
	}

	/**
	 * A new searcher is built whenever the current one's reader is stale; on any exception the
	 * trace is printed and the previous searcher, null on first failure, is returned.
	 */
	public synchronized static IndexSearcher getSearcher() {
		try {
			if (null == searcher) {
				searcher = new IndexSearcher(getReader());
			} else {
				IndexReader r = searcher.getIndexReader();
				if (!r.isCurrent()) {
					searcher = new IndexSearcher(getReader());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searcher;
	}

	/**
	 * Never throws; on failure the result holds an empty DataTable with no rows. The searcher's
	 * reader is held open until the search is done.
	 */
	public static SearchResult search(SearchParameters sps, boolean highlighter) {
		SearchResult sr = new SearchResult();
		sr.Data = new DataTable();
		IndexSearcher searcher;
		synchronized (SearchService.class) {
			searcher = getSearcher();
			// Taking the class lock, the same one getReader holds, means no reopen can release
			// this reader between fetching and pinning it; if tryIncRef fails the empty result is
			// returned.
			if (searcher != null && !searcher.getIndexReader().tryIncRef()) {
				searcher = null;
			}
		}

		if (searcher != null) {
			try {
				try {
					sr = doSearch(sps, searcher, highlighter);
				} finally {
					// Releases the reference taken above even when doSearch throws.
					searcher.getIndexReader().decRef();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sr;
	}

	private static SearchResult doSearch(SearchParameters sps,
			IndexSearcher searcher, boolean highlight) throws IOException,
			InvalidTokenOffsetsException {
		long startTime = System.currentTimeMillis();
		BooleanQuery query = sps.getBooleanQuery();
		// 没有任何查询条件时匹配全部文档
		if (query.clauses().size() == 0) {
			MatchAllDocsQuery maq = new MatchAllDocsQuery();
			sps.addQuery(maq);
		}
		LogUtil.info(query);
		int abstractLength = SearchAbstractMaxLength.getValue();
		QueryScorer scorer = new QueryScorer(sps.getHighlightQuery());
		SimpleSpanFragmenter fragmenter = new SimpleSpanFragmenter(scorer,
				abstractLength);
		Highlighter highlighter = new Highlighter(formatter, scorer);
		highlighter.setTextFragmenter(fragmenter);
		DataTable dt = new DataTable();
		dt.insertColumn("_Score");
		dt.insertColumn("_Docid");
		// Example: page index 2 with page size 20 gives start 40 and maxTop 60, so topN stays
		// 100000 unless a page reaches past it.
		int start = sps.getPageIndex() * sps.getPageSize();
		int maxTop = start + sps.getPageSize();
		int topN = 100000;
		if (topN < maxTop) {
			topN = maxTop;
		}
		TopDocs docs = null;
		// Sorted searches still compute each hit's score but skip tracking the maximum score.
		searcher.setDefaultFieldSortScoring(true, false);
		docs = sps.getSort() != null ? searcher.search(query,
				sps.getDateRangeFilter(), topN, sps.getSort()) : searcher
				.search(query, sps.getDateRangeFilter(), topN);
		// Reranking runs on all collected hits before paging, so the loop below reads scoreDocs in
		// whatever order rank leaves it.
		ExtraRanker er = new ExtraRanker(sps, searcher, docs);
		er.rank();

		// Only the requested page is read, stopping early when fewer hits exist; each row index is
		// i - start.
		for (int i = start; i < start + sps.getPageSize()
				&& i < docs.scoreDocs.length; i++) {
			Document doc = searcher.doc(docs.scoreDocs[i].doc);
			// Columns come from the first document's stored fields only; fields found only in
			// later documents get no column, and absent fields are set to null.
			if (i == start) {
				for (Object field : doc.getFields().toArray()) {
					String name = ((Field) field).name();
					if (!dt.containsColumn(name)) {
						dt.insertColumn(name);
					}
				}
			}
			String title = doc.get("TITLE");
			String content = doc.get("CONTENT");
			if (highlight) {
				// Highlighting needs a term vector stored for TITLE; without one the stored title
				// is kept.
				TermPositionVector termFreqVector = (TermPositionVector) searcher.getIndexReader()
						.getTermFreqVector(docs.scoreDocs[i].doc, "TITLE");
				if (termFreqVector != null) {
					TokenStream tokenStream = TokenSources
							.getTokenStream(termFreqVector);
					if (tokenStream != null) {
						String tmp = highlighter.getBestFragment(tokenStream,
								title);
						if (StringUtil.isNotEmpty(tmp)) {
							title = tmp;
						}
					}
				}
				if (ObjectUtil.notEmpty(content)) {
					termFreqVector = (TermPositionVector) searcher.getIndexReader()
							.getTermFreqVector(docs.scoreDocs[i].doc, "CONTENT");
					if (termFreqVector != null) {
						TokenStream tokenStream = TokenSources
								.getTokenStream(termFreqVector);
						String tmp = highlighter.getBestFragment(tokenStream,
								content);
						if (StringUtil.isNotEmpty(tmp)) {
							content = tmp.trim();
						}
					}
				}
			}
			// The ellipsis is added only when not highlighting, since the highlighter already cuts
			// content to a fragment.
			if (content != null && content.length() > abstractLength && !highlight) {
				content = IndexUtil.cleanTextEnd(content);
				content += "...";
			}
			// The row is inserted empty and filled by column name, so _Score starts as null from
			// doc.get and is overwritten below.
			dt.insertRow(new Object[dt.getColumnCount()]);
			for (int j = 0; j < dt.getColumnCount(); j++) {
				dt.set(i - start, j, doc
						.get(dt.getDataColumn(j).getColumnName()));
			}
			dt.set(i - start, "TITLE", title);
			dt.set(i - start, "CONTENT", content);
			dt.set(i - start, "_DOCID", Integer.valueOf(docs.scoreDocs[i].doc));
			// score中如果为NaN，从FieldDoc取得正确的score
			if (Float.compare(docs.scoreDocs[i].score, Float.NaN) == 0
					&& (docs.scoreDocs[i] instanceof FieldDoc)) {
				// Float.compare treats NaN as equal to itself, unlike ==, which is why it detects
				// the NaN score; fields[0] holds the first sort field's value.
				FieldDoc fd = (FieldDoc) docs.scoreDocs[i];
				dt.set(i - start, "_Score", fd.fields[0]);
			} else {
				dt.set(i - start, "_Score",
						Float.valueOf(docs.scoreDocs[i].score));
			}
		}
		SearchResult r = new SearchResult();
		r.Data = dt;
		// Total counts every matching hit, not only those collected up to topN or shown on this
		// page.
		r.Total = docs.totalHits;
		// Elapsed milliseconds, including ranking, become seconds rounded to three decimals, so
		// 1234 ms gives 1.234.
		r.UsedTime = NumberUtil.round((System.currentTimeMillis() - startTime)
				* 1.0 / 1000, 3);
		return r;
	}

	public static SearchService getInstance() {
		return findInstance(SearchService.class);
	}
}
