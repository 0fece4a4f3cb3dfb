/*
 * Holds one sense of an entry: its translation texts, the EntryInfo markings that classify it, and
 * an optional string map of extras. Entry and AdjectiveGenerator read the markings through
 * getMarkings and getEntryInfoTypes.
 */
package com.caltevik.japanese;

import com.caltevik.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EntryGloss {

	String[] texts;
	EntryInfo[] markings;
	Map<String, String> extra;

	public EntryGloss(String[] texts, EntryInfo[] markings) {
		this.texts = texts;
		this.markings = markings;
	}
	public EntryGloss(String[] texts, EntryInfo[] markings, Map<String, String> extra) {
		this.texts = texts;
		this.markings = markings;
		this.extra = extra;
	}

	public EntryInfo[] getMarkings() {
		return markings;
	}

	public String[] getTexts() {
		return texts;
	}

	/**
	 * Creates the map lazily, so toString prints extras only once this map exists or was passed
	 * in.
	 */
	public Map<String, String> getExtra() {
		if (extra == null) {
			extra = new HashMap<>();
		}
		return extra;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(markings != null && markings.length > 0) {
			sb.append("[");
			for (EntryInfo marking : markings) {
				sb.append(marking.name().toLowerCase());
				sb.append(";");
			}
			// Drops the separator after the last marking. For markings named A and B, the prefix
			// becomes "[a;b] ".
			sb.setLength(sb.length()-1);
			sb.append("] ");
		}
		for (String text : texts) {
			sb.append(text);
			sb.append(";");
		}
		StringUtils.removeLast(sb);
		if(extra != null) {
			Set<Map.Entry<String, String>> entries = extra.entrySet();
			for (Map.Entry<String, String> entry : entries) {
				sb.append(" {").append(entry.getKey()).append(":").append(entry.getValue()).append("}");
			}
		}
		return sb.toString();
	}

	/**
	 * The set form removes repeated markings, so AdjectiveGenerator can test membership directly.
	 */
	public Set<EntryInfo> getEntryInfoTypes() {
		Set<EntryInfo> result = new HashSet<>();
		for (EntryInfo entryInfo : markings) {
			result.add(entryInfo);
		}
		return result;
	}

	public void setMarkings(EntryInfo[] edictMarkings) {
		this.markings = edictMarkings;
	}
}
