/*
 * Adds general tags such as ALL, WORD, NORMAL_FORM and the common marker P to those inherited from
 * EdictInfo.
 */
package com.caltevik.japanese.info;

import com.caltevik.japanese.EntryInfo;

public class CommonInfo extends EdictInfo {

	public static EntryInfo ALL = new EntryInfo("ALL", "all");

	public static EntryInfo KANJI = new EntryInfo("KANJI", "Kanji");

	public static EntryInfo WORD = new EntryInfo("WORD", "Word");

	public static EntryInfo NORMAL_FORM = new EntryInfo("NORMAL_FORM",
			"Normal Form");

	public static EntryInfo NO_DERIVED_TYPE = new EntryInfo("NO_DERIVED_TYPE",
			"Not derived");

	public static EntryInfo P = new EntryInfo("P", "Common");

	public CommonInfo(String name, String desc) {
		super(name, desc);
	}

	/**
	 * Calling this static method initializes the class and, before it, the superclass EdictInfo,
	 * so every constant of both is built.
	 */
	public static void init() {
		ALL.toString();

	}
}
