/*
 * Declares sentence splitting: detect reads a Reader and returns an iterator over the sentences
 * found.
 */
package com.fenvoza.search.keywords.sentence;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

/**
 * @ClassName: Detector
 * @Description: sentence detector
 */
public interface Detector {
	public Iterator<Sentence> detect(Reader reader) throws IOException;
}
