package com.fenvoza.search.keywords.sentence;

/**
 * @ClassName: Sentence
 * @Description: sentence of content text
 */
public interface Sentence extends CharSequence{
	/**
	 * None is the type for a sentence with no classified mood.
	 */
	public enum Type{
		None, Declarative, Interrogative, Imperative, Exclamatory;
	}
	
	/**
	 * Start and end offsets are positions in the full original text.
	 */
	public int getStartOffset();
	
	public int getEndOffset();
	
	public Type getType();	
}
