/*
 * Plain holder of one example sentence: an int id with its Japanese text and its meaning, each
 * read and set through its own accessor pair.
 */
package com.caltevik.japanese.sentences;

/**
 * An example sentence and its meaning.
 */
public class Sentence {

	private int id;
	private String japanese;
	private String meaning;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJapanese() {
		return japanese;
	}

	public void setJapanese(String japanese) {
		this.japanese = japanese;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
}
