/*
 * Reads the whole input into memory and splits it into trimmed sentences at runs of 。！？!? or at
 * line breaks. Each sentence takes its type from the first end mark of its run, and blank pieces
 * are dropped.
 */
package com.fenvoza.search.keywords.sentence;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: NormalDetector
 * @Description: 按句末标点和换行切分句子
 */
public class NormalDetector implements Detector {

	public Iterator<Sentence> detect(Reader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		int n;
		while ((n = reader.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}
		String text = sb.toString();
		List<Sentence> sentences = new ArrayList<Sentence>();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isEndMark(c)) {
				// 连续的句末标点算作同一句，如"？！"
				int end = i + 1;
				while (end < text.length() && isEndMark(text.charAt(end))) {
					end++;
				}
				// For "你好！？\n再见" the run ！？ ends at 4, giving "你好！？" as Exclamatory from its first
				// mark; the newline then gives only whitespace, and "再见" becomes a None sentence
				// at the end.
				addSentence(sentences, text, start, end, getType(c));
				start = end;
				// Set to end - 1 because the loop's i++ then moves to the first character after
				// the run.
				i = end - 1;
			} else if (c == '\n' || c == '\r') {
				addSentence(sentences, text, start, i + 1, Sentence.Type.None);
				start = i + 1;
			}
		}
		// Adds the text after the last break, which has no end mark.
		addSentence(sentences, text, start, text.length(), Sentence.Type.None);
		return sentences.iterator();
	}

	/**
	 * 去掉首尾空白后加入，空白片段跳过
	 */
	private void addSentence(List<Sentence> sentences, String text, int start, int end, Sentence.Type type) {
		while (start < end && Character.isWhitespace(text.charAt(start))) {
			start++;
		}
		while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		if (start < end) {
			sentences.add(new NormalSentence(text, 0, start, end, type));
		}
	}

	private boolean isEndMark(char c) {
		return c == '。' || c == '！' || c == '？' || c == '!' || c == '?';
	}

	private Sentence.Type getType(char c) {
		if (c == '。') {
			return Sentence.Type.Declarative;
		} else if (c == '？' || c == '?') {
			return Sentence.Type.Interrogative;
		} else if (c == '！' || c == '!') {
			return Sentence.Type.Exclamatory;
		}
		return Sentence.Type.None;
	}
}
