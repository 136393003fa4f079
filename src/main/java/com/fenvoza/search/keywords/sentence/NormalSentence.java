package com.fenvoza.search.keywords.sentence;

/**
 * @ClassName: NormalSentence
 * @Description: default sentence implementation
 */
public class NormalSentence implements Sentence {
	private String source;
	private int start;
	private int end;
	private Type type;
	private int offset;
	
	/**
	 * Start and end index into source; offset shifts them to positions in the full text.
	 */
	public NormalSentence(String source, int offset, int start, int end, Type type) {
		this.source = source;
		this.start = start;
		this.end = end;
		this.type = type;
		this.offset = offset;
	}
	
	public int length() {
		return end - start;
	}

	/**
	 * Index is relative to the sentence start, as in subSequence.
	 */
	public char charAt(int index) {
		return source.charAt(index + start);
	}

	/**
	 * Indices are relative to the sentence start.
	 */
	public CharSequence subSequence(int start, int end) {
		return source.subSequence(start + this.start, end + this.start);
	}
	
	public int getStartOffset(){
		return start + offset;
	}
	
	public int getEndOffset(){
		return end + offset;
	}

	public Type getType(){
		return type;
	}

	public String toString(){
		return source.substring(start, end);
	}

}
