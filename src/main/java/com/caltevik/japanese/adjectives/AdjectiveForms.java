/*
 * Registers the four adjective form markings as EntryInfo instances in the shared registry when
 * this class is initialized.
 */
package com.caltevik.japanese.adjectives;

import com.caltevik.japanese.EntryInfo;

public class AdjectiveForms extends EntryInfo {

	public static final AdjectiveForms ADJ_AFF_FORM = new AdjectiveForms("ADJ_AFF_FORM", "Affirmative form");
	public static final AdjectiveForms ADJ_AFF_PAST_FORM = new AdjectiveForms("ADJ_AFF_PAST_FORM", "Past form");
	public static final AdjectiveForms ADJ_NEG_FORM = new AdjectiveForms("ADJ_NEG_FORM", "Negative form");
	public static final AdjectiveForms ADJ_NEG_PAST_FORM = new AdjectiveForms("ADJ_NEG_PAST_FORM", "Negative past form");

	public AdjectiveForms(String name, String desc) {
		super(name, desc);
	}

	/**
	 * Calling this forces class initialization, which creates and registers the constants before
	 * anything looks them up by name.
	 */
	public static void init() {
		ADJ_AFF_FORM.toString();
	}
}
