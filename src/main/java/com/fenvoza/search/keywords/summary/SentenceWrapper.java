/*
 * Wraps another Sentence and forwards each Sentence method to it, adding a term list and a score
 * that callers set.
 */
package com.fenvoza.search.keywords.summary;

import com.fenvoza.search.keywords.sentence.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SentenceWrapper
 * @Description: 句子包装类，附带分词结果和权重
 */
public class SentenceWrapper implements Sentence {
	private Sentence sentence;
	// 句子的分词结果
	private List<String> terms = new ArrayList<String>();
	// 句子权重
	private double score;

	public SentenceWrapper(Sentence sentence) {
		this.sentence = sentence;
	}

	public int length() {
		return sentence.length();
	}

	public char charAt(int index) {
		return sentence.charAt(index);
	}

	public CharSequence subSequence(int start, int end) {
		return sentence.subSequence(start, end);
	}

	/**
	 * Offsets, length and type come from the wrapped sentence, so wrapping changes no positions.
	 */
	public int getStartOffset() {
		return sentence.getStartOffset();
	}

	public int getEndOffset() {
		return sentence.getEndOffset();
	}

	public Type getType() {
		return sentence.getType();
	}

	public String toString() {
		return sentence.toString();
	}

	public List<String> getTerms() {
		return terms;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show through getTerms.
	 */
	public void setTerms(List<String> terms) {
		this.terms = terms;
	}

	/**
	 * 0.0 until setScore is called.
	 */
	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
}
