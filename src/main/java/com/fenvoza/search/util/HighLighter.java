/*
 * Produces a highlighted fragment of one field for one document. It first asks Lucene's
 * FastVectorHighlighter for the best-scoring fragment, using the field's query from the search
 * parameters, the index reader and abstractLength, so those setters must be called before
 * getBestFragment. If that lookup throws an IOException, it marks up the supplied value itself. In
 * that case it wraps literal matches of the field's full-text query, and every analyzer token, in
 * the configured prefix and suffix.
 */
package com.fenvoza.search.util;

import com.fenvoza.framework.utility.FastStringBuilder;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.search.SearchParameters;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.vectorhighlight.BaseFragmentsBuilder;
import org.apache.lucene.search.vectorhighlight.FastVectorHighlighter;
import org.apache.lucene.search.vectorhighlight.FieldQuery;
import org.apache.lucene.search.vectorhighlight.FragListBuilder;
import org.apache.lucene.search.vectorhighlight.FragmentsBuilder;
import org.apache.lucene.search.vectorhighlight.ScoreOrderFragmentsBuilder;
import org.apache.lucene.search.vectorhighlight.SimpleFragListBuilder;

public class HighLighter {
    private SearchParameters searchParameters;
    private String highlightPrefix;
    private String highlightSuffix;
    private FastVectorHighlighter highlighter;
    private int abstractLength;
    private IndexReader reader;

    /**
     * The two true flags are FastVectorHighlighter's phrase-highlight and field-match options;
     * fragments are ranked by score and use the library's colored tags, not highlightPrefix and
     * highlightSuffix.
     */
    public HighLighter() {
        FragListBuilder fragListBuilder = new SimpleFragListBuilder();
        FragmentsBuilder fragmentsBuilder = new ScoreOrderFragmentsBuilder(BaseFragmentsBuilder.COLORED_PRE_TAGS,
                BaseFragmentsBuilder.COLORED_POST_TAGS);
        highlighter = new FastVectorHighlighter(true, true, fragListBuilder, fragmentsBuilder);
    }

    public String getBestFragment(int docID, String field, String value) {
        FieldQuery fieldQuery = highlighter.getFieldQuery(searchParameters.getHighlightQuerys().get(field));
        try {
            return highlighter.getBestFragment(fieldQuery, reader, docID, field, abstractLength);
        } catch (IOException ex) {
            ex.printStackTrace();
            String query = null;
            field = field.toLowerCase();
            // Entries are pairs of field name and query text; the first pair matching the
            // lowercased field supplies the literal query.
            for (String[] arr : searchParameters.getFullTextList()) {
                if (field.equals(arr[0])) {
                    query = arr[1];
                    break;
                }
            }
            // With no query or no value there is nothing to mark, so the value comes back
            // unchanged.
            if (ObjectUtil.empty(query) || ObjectUtil.empty(value)) {
                return value;
            }
            List<int[]> list = new ArrayList<int[]>();
            int i;
            // Records each non-overlapping literal occurrence as a start/end span, e.g. query "ab"
            // in "abab" gives [0,2] and [2,4].
            for (i = value.indexOf(query); i >= 0; i = value.indexOf(query, i + query.length())) {
                list.add(new int[] { i, i + query.length() });
            }
            // Token spans are added as well, so every token of the value gets marked, not only the
            // literal matches.
            TokenStream ts = searchParameters.getAnalyzer().tokenStream(field, new StringReader(value));
            OffsetAttribute oa = ts.addAttribute(OffsetAttribute.class);
            try {
                while (ts.incrementToken()) {
                    list.add(new int[] { oa.startOffset(), oa.endOffset() });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Sorting by start, then end, puts the longest span last among spans that share a
            // start.
            list = ObjectUtil.sort(list, new Comparator<int[]>() {
                public int compare(int[] arr1, int[] arr2) {
                    if (arr1[0] == arr2[0]) {
                        return arr1[1] - arr2[1];
                    }
                    return arr1[0] - arr2[0];
                }
            });
            FastStringBuilder sb = new FastStringBuilder();
            int last = 0;
            for (i = 0; i < list.size(); i++) {
                int start = list.get(i)[0];
                // Of spans with the same start only the last, longest one is written, e.g. [0,2]
                // and [0,4] yield just [0,4].
                if (i != list.size() - 1 && list.get(i + 1)[0] == start) {
                    continue;
                }
                int end = list.get(i)[1];
                // last marks where plain copying resumes, so the text between spans is kept
                // unmarked.
                sb.append(value.substring(last, start));
                sb.append(highlightPrefix);
                sb.append(value.substring(start, end));
                sb.append(highlightSuffix);
                last = end;
            }
            return sb.toStringAndClose();
        }
    }

    public SearchParameters getSearchParameters() {
        return searchParameters;
    }

    public void setSearchParameters(SearchParameters searchParameters) {
        this.searchParameters = searchParameters;
    }

    public String getHighlightPrefix() {
        return highlightPrefix;
    }

    public void setHighlightPrefix(String highlightPrefix) {
        this.highlightPrefix = highlightPrefix;
    }

    public String getHighlightSuffix() {
        return highlightSuffix;
    }

    public void setHighlightSuffix(String highlightSuffix) {
        this.highlightSuffix = highlightSuffix;
    }

    /**
     * 获得高亮的摘要长度
     */
    public int getAbstractLength() {
        return abstractLength;
    }

    /**
     * 设置高亮的摘要长度
     */
    public void setAbstractLength(int abstractLength) {
        this.abstractLength = abstractLength;
    }

    public IndexReader getReader() {
        return reader;
    }

    public void setReader(IndexReader reader) {
        this.reader = reader;
    }

}
