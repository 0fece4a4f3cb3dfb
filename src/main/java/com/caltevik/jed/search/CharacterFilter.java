/*
 * Character-class filters; FilterManager loads one bit set per constant's name.
 */
package com.caltevik.jed.search;

public enum CharacterFilter {
	HAS_NO_KANJI,
	HAS_NO_HIRAGANA,
	HAS_NO_KATAKANA,
	HAS_NO_OTHER
	;
}
