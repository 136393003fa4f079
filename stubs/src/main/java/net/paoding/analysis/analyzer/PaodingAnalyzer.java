// Stand-in for the Paoding Chinese analyzer, which no registry serves: a dictionary-based
// segmenter for runs of Chinese characters, forward maximum match in query mode and every
// dictionary word in index mode. Dictionaries come from the folder named by the system property
// paoding.dic.home.
package net.paoding.analysis.analyzer;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * Chinese analyzer; the dictionaries are read again by the next instance once the
 * <dic home>/.compiled folder is missing or empty.
 */
public final class PaodingAnalyzer extends Analyzer {
	private final boolean isQuery;
	private final PaodingDictionary dic;

	/**
	 * @param isQuery true for the longest words only (query mode), false for every word found
	 *            (index mode)
	 */
	public PaodingAnalyzer(boolean isQuery) {
		this.isQuery = isQuery;
		this.dic = PaodingDictionary.get();
	}

	@Override
	public TokenStream tokenStream(String field, Reader in) {
		return new PaodingTokenizer(dic, isQuery, in);
	}
}
