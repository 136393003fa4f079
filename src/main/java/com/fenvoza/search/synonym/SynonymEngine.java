/*
 * Contract for looking up the synonyms of a word, where the lookup may fail with an I/O error.
 */
package com.fenvoza.search.synonym;

import java.io.IOException;

public interface SynonymEngine {
	String[] getSynonyms(String word) throws IOException;
}
