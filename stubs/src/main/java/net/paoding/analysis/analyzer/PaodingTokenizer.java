// Stand-in for the token stream of the Paoding Chinese analyzer, which no registry serves:
// segments runs of Chinese characters by dictionary match and skips every other character.
package net.paoding.analysis.analyzer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;

/**
 * Reads the whole input on the first call to incrementToken, so reset() is not needed.
 */
final class PaodingTokenizer extends Tokenizer {
	private final PaodingDictionary dic;
	private final boolean isQuery;
	private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);
	private final OffsetAttribute offsetAtt = addAttribute(OffsetAttribute.class);

	private String text;
	/** Start and end offsets of the tokens, in emit order. */
	private List<int[]> tokens;
	private int next;

	PaodingTokenizer(PaodingDictionary dic, boolean isQuery, Reader in) {
		super(in);
		this.dic = dic;
		this.isQuery = isQuery;
	}

	@Override
	public boolean incrementToken() throws IOException {
		if (tokens == null) {
			text = readAll();
			tokens = new ArrayList<int[]>();
			segment();
			next = 0;
		}
		if (next >= tokens.size()) {
			return false;
		}
		clearAttributes();
		int[] t = tokens.get(next++);
		termAtt.setEmpty().append(text, t[0], t[1]);
		offsetAtt.setOffset(correctOffset(t[0]), correctOffset(t[1]));
		return true;
	}

	@Override
	public void end() throws IOException {
		int len = text == null ? 0 : text.length();
		offsetAtt.setOffset(correctOffset(len), correctOffset(len));
	}

	@Override
	public void reset(Reader in) throws IOException {
		super.reset(in);
		text = null;
		tokens = null;
		next = 0;
	}

	@Override
	public void reset() throws IOException {
		next = 0;
	}

	private String readAll() throws IOException {
		StringBuilder sb = new StringBuilder();
		if (input != null) {
			char[] buf = new char[1024];
			int n;
			while ((n = input.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
		}
		return sb.toString();
	}

	private static boolean isChinese(int cp) {
		return Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
	}

	/** Finds the runs of Chinese characters and segments each. */
	private void segment() {
		int n = text.length();
		int i = 0;
		while (i < n) {
			int cp = text.codePointAt(i);
			// Characters outside the Han script give no token in this stub, while the real Paoding
			// analyzer also cuts runs of Latin letters and digits into tokens.
			if (!isChinese(cp)) {
				i += Character.charCount(cp);
				continue;
			}
			int start = i;
			while (i < n) {
				cp = text.codePointAt(i);
				if (!isChinese(cp)) {
					break;
				}
				i += Character.charCount(cp);
			}
			segmentRun(start, i);
		}
	}

	private void segmentRun(int start, int end) {
		// pos[k] is the offset of the k-th code point of the run; pos[m] is the run's end.
		int m = text.codePointCount(start, end);
		int[] pos = new int[m + 1];
		int p = start;
		for (int k = 0; k < m; k++) {
			pos[k] = p;
			p += Character.charCount(text.codePointAt(p));
		}
		pos[m] = end;
		int max = dic.maxWordLength;
		if (isQuery) {
			// Forward maximum match.
			int a = 0;
			while (a < m) {
				int best = a + 1;
				for (int b = Math.min(m, a + max); b > a + 1; b--) {
					if (dic.words.contains(text.substring(pos[a], pos[b]))) {
						best = b;
						break;
					}
				}
				add(pos[a], pos[best]);
				a = best;
			}
		} else {
			// Every word of the run, by end offset, the shorter first; uncovered characters alone.
			boolean[] covered = new boolean[m];
			for (int b = 1; b <= m; b++) {
				for (int a = b - 2; a >= 0 && a >= b - max; a--) {
					if (dic.words.contains(text.substring(pos[a], pos[b]))) {
						for (int k = a; k < b; k++) {
							covered[k] = true;
						}
					}
				}
			}
			for (int b = 1; b <= m; b++) {
				if (!covered[b - 1] || dic.words.contains(text.substring(pos[b - 1], pos[b]))) {
					add(pos[b - 1], pos[b]);
				}
				for (int a = b - 2; a >= 0 && a >= b - max; a--) {
					if (dic.words.contains(text.substring(pos[a], pos[b]))) {
						add(pos[a], pos[b]);
					}
				}
			}
		}
	}

	/** Adds a token unless it is a noise word or character. */
	private void add(int start, int end) {
		if (!dic.isNoise(text.substring(start, end))) {
			tokens.add(new int[] { start, end });
		}
	}
}
