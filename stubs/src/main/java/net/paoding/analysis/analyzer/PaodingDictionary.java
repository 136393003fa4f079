// Stand-in for the dictionary loading of the Paoding Chinese analyzer, which no registry serves:
// reads the word lists of the folder named by the system property paoding.dic.home into a static
// cache, and marks the cache as compiled in <dic home>/.compiled.
package net.paoding.analysis.analyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Immutable snapshot of the dictionaries, shared by all analyzers until the compiled folder is
 * removed or emptied.
 */
final class PaodingDictionary {
	/** System property naming the dictionary folder. */
	static final String DIC_HOME_PROPERTY = "paoding.dic.home";
	static final String COMPILED_FOLDER = ".compiled";
	static final String COMPILED_FILE = "dictionaries.txt";
	static final String NOISE_WORD_FILE = "x-noise-word.dic";
	static final String NOISE_CHARACTER_FILE = "x-noise-charactor.dic";

	private static PaodingDictionary cache;

	/** Dictionary folder the snapshot was read from, or null when none was set. */
	final String home;
	/** Words to match, noise words included so that they cover their characters. */
	final Set<String> words;
	final Set<String> noiseWords;
	final Set<Integer> noiseCharacters;
	/** Length of the longest word, in code points. */
	final int maxWordLength;

	private PaodingDictionary(String home, Set<String> words, Set<String> noiseWords, Set<Integer> noiseCharacters) {
		this.home = home;
		this.words = Collections.unmodifiableSet(words);
		this.noiseWords = Collections.unmodifiableSet(noiseWords);
		this.noiseCharacters = Collections.unmodifiableSet(noiseCharacters);
		int max = 0;
		for (String w : words) {
			int len = w.codePointCount(0, w.length());
			if (len > max) {
				max = len;
			}
		}
		this.maxWordLength = max;
	}

	/**
	 * Returns the cached dictionaries, reading them again when nothing is cached yet, the
	 * dictionary folder changed, or the compiled folder is missing or empty.
	 */
	static synchronized PaodingDictionary get() {
		String home = System.getProperty(DIC_HOME_PROPERTY);
		if (home != null && home.trim().length() == 0) {
			home = null;
		}
		if (cache == null || !same(cache.home, home) || (home != null && !isCompiled(home))) {
			cache = load(home);
		}
		return cache;
	}

	boolean isNoise(String word) {
		if (noiseWords.contains(word)) {
			return true;
		}
		return word.codePointCount(0, word.length()) == 1 && noiseCharacters.contains(Integer.valueOf(word.codePointAt(0)));
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static boolean isCompiled(String home) {
		String[] names = new File(home, COMPILED_FOLDER).list();
		return names != null && names.length > 0;
	}

	private static PaodingDictionary load(String home) {
		Set<String> words = new HashSet<String>();
		Set<String> noiseWords = new HashSet<String>();
		Set<Integer> noiseCharacters = new HashSet<Integer>();
		if (home == null) {
			System.err.println("PaodingAnalyzer: system property " + DIC_HOME_PROPERTY + " is not set, no dictionary loaded");
			return new PaodingDictionary(null, words, noiseWords, noiseCharacters);
		}
		File dir = new File(home);
		File[] files = dir.listFiles();
		if (files == null) {
			System.err.println("PaodingAnalyzer: dictionary folder not found: " + dir.getAbsolutePath());
			return new PaodingDictionary(home, words, noiseWords, noiseCharacters);
		}
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			if (!f.isFile() || !name.endsWith(".dic")) {
				continue;
			}
			try {
				if (name.equals(NOISE_WORD_FILE)) {
					readWords(f, noiseWords);
				} else if (name.equals(NOISE_CHARACTER_FILE)) {
					readCharacters(f, noiseCharacters);
				} else if (!name.startsWith("x-")) {
					readWords(f, words);
				}
			} catch (IOException e) {
				System.err.println("PaodingAnalyzer: cannot read " + f.getAbsolutePath() + ": " + e);
			}
		}
		words.addAll(noiseWords);
		PaodingDictionary dic = new PaodingDictionary(home, words, noiseWords, noiseCharacters);
		writeCompiled(dir, dic);
		return dic;
	}

	/**
	 * Adds the words of a file, one a line; a line holding "##" is a synonym group whose parts are
	 * all words.
	 */
	private static void readWords(File f, Set<String> to) throws IOException {
		BufferedReader br = open(f);
		try {
			String line;
			while ((line = br.readLine()) != null) {
				String[] parts = line.indexOf("##") >= 0 ? line.split("##") : new String[] { line };
				for (String p : parts) {
					p = strip(p);
					if (p.length() > 0) {
						to.add(p);
					}
				}
			}
		} finally {
			br.close();
		}
	}

	/** Adds every non-blank character of a file. */
	private static void readCharacters(File f, Set<Integer> to) throws IOException {
		BufferedReader br = open(f);
		try {
			String line;
			while ((line = br.readLine()) != null) {
				line = strip(line);
				for (int i = 0; i < line.length();) {
					int cp = line.codePointAt(i);
					if (!Character.isWhitespace(cp)) {
						to.add(Integer.valueOf(cp));
					}
					i += Character.charCount(cp);
				}
			}
		} finally {
			br.close();
		}
	}

	private static BufferedReader open(File f) throws IOException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
	}

	/** Trims a line and drops a byte order mark. */
	private static String strip(String s) {
		s = s.trim();
		if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
			s = s.substring(1).trim();
		}
		return s;
	}

	/** Writes the marker file; a failure is only reported, the words stay cached. */
	private static void writeCompiled(File dir, PaodingDictionary dic) {
		File compiled = new File(dir, COMPILED_FOLDER);
		try {
			if (!compiled.isDirectory() && !compiled.mkdirs()) {
				throw new IOException("cannot create " + compiled.getAbsolutePath());
			}
			Writer w = new OutputStreamWriter(new FileOutputStream(new File(compiled, COMPILED_FILE)), "UTF-8");
			try {
				w.write("words=" + dic.words.size() + "\n");
				w.write("noise-words=" + dic.noiseWords.size() + "\n");
				w.write("noise-characters=" + dic.noiseCharacters.size() + "\n");
				w.write("max-word-length=" + dic.maxWordLength + "\n");
			} finally {
				w.close();
			}
		} catch (IOException e) {
			System.err.println("PaodingAnalyzer: cannot write " + compiled.getAbsolutePath() + ": " + e);
		}
	}
}
