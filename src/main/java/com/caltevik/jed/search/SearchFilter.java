/*
 * Entry-type filters with display text; FilterManager names each one's bit set file and count key
 * from its lower-case name.
 */
package com.caltevik.jed.search;

public enum SearchFilter {
	ALL ("All entries"),
	
	IS_KANJI ("kanji"),
	IS_WORD ("words"),
	IS_COMMON ("Common entries"),
	
	ALL_VERB("all verbs"),
	NON_SURU_VERB("ns verbs"),
	
	NOUN("nouns"),
	
	ADJECTIVE("adjectives"),
	
	ADVERB("adverbs"),
	
	ONOM("onomatopeia"),
	
	COUNTER("counters");
	
	private String text;
	
	private SearchFilter(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text; 
	}
}
