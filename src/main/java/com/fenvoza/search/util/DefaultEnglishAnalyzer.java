/*
 * Splits text with Lucene's StandardAnalyzer at version 3.6 behaviour and reduces each token to
 * its Porter stem; the field name argument is not used.
 */
package com.fenvoza.search.util;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

public class DefaultEnglishAnalyzer extends Analyzer {
    public TokenStream tokenStream(String fieldName, Reader reader) {
        return new PorterStemFilter(new StandardAnalyzer(Version.LUCENE_36).tokenStream("", reader));
    }
}
