/*
 * Extension item that supplies separate Lucene analyzers for indexing and for queries, plus the
 * languages it supports.
 */
package com.fenvoza.search;

import com.fenvoza.framework.extend.IExtendItem;

import org.apache.lucene.analysis.Analyzer;

public interface IAnalyzerProvider extends IExtendItem
{
	public String[] getSupportedLanguages();

	public Analyzer getWriteAnalyzer();

	public Analyzer getQueryAnalyzer();
}
