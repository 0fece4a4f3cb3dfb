/*
 * Wraps one dictionary entry whose kanji and furigana arrays hold parallel alternative spellings.
 * A current position picks which alternative the single-value getters return. The romaji reading
 * is computed lazily from the selected furigana and cached until setPosition changes the
 * alternative. Callers such as AdjectiveGenerator step through the positions and then restore the
 * starting one.
 */
package com.caltevik.japanese;

import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.japanese.kana.Kana;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Entry {

	private Map<String, Object> extra;
	private int position;
	private String romaji;

	private String[] kanji;
	private EntryGloss[] gloss;
	protected String[] furigana;

	public Entry(int position, String[] kanji, String[] furigana,
			EntryGloss[] glosses) {
		this.kanji = kanji;
		this.gloss = glosses;
		this.furigana = furigana;
		// Runs after the arrays are assigned because it reads kanji.length, so kanji must be
		// non-null.
		setPosition(position);
	}

	public boolean isCommon() {
		return getAllEntryInfo().contains(CommonInfo.P);
	}

	/**
	 * Concatenates the markings of every gloss in order and keeps duplicates.
	 */
	public List<EntryInfo> getAllEntryInfo() {
		List<EntryInfo> glosses = new ArrayList<>();
		for (EntryGloss entryGloss : gloss) {
			glosses.addAll(Arrays.asList(entryGloss.getMarkings()));
		}
		return glosses;
	}

	public EntryGloss[] getGloss() {
		return gloss;
	}

	public String getKana() {
		return StringUtils.clear(getFurigana());
	}

	public Map<String, Object> getExtra() {
		if (extra == null) {
			extra = new HashMap<>();
		}
		return extra;
	}

	public String[] getAllKanji() {
		return kanji;
	}

	public String[] getAllFurigana() {
		return furigana;
	}

	public int getAlternativeNumber() {
		return kanji.length;
	}

	public String getKanji() {
		return kanji[position];
	}

	public String[][] getParts() {
		return Kana.getParts(getFurigana(), getFuriganaReading(), getKanji());
	}

	/**
	 * Uses the same position as kanji, so furigana needs at least as many elements as kanji.
	 */
	public String getFurigana() {
		return furigana[position];
	}

	public String getFuriganaReading() {
		String furi = getFurigana();
		// lazy creation
		if (romaji == null && furi != null) {
			romaji = Kana.kanaToRomaji(furi);
		}
		return romaji;
	}

	public void setPosition(int position) {
		// Out-of-range positions fall back to the first alternative
		this.position = (position >= kanji.length ? 0 : position);
		// Drops the cached romaji so the next getFuriganaReading converts the newly selected
		// furigana. Only positions at or above the length are reset to zero; a negative one is
		// kept.
		romaji = null;
	}

	public int getPosition() {
		return position;
	}

	public String getReading() {
		return StringUtils.clear(getFuriganaReading());
	}

	@Override
	public String toString() {
		// Builds kanji[kana][reading][furigana] followed by each gloss and a space, then passes
		// the builder to StringUtils.removeLast.
		StringBuilder sb = new StringBuilder();
		sb.append(getKanji());
		sb.append("[");
		sb.append(getKana());
		sb.append("][");
		sb.append(getReading());
		sb.append("][");
		sb.append(getFurigana());
		sb.append("]");
		sb.append(" ");

		if (gloss != null) {
			for (EntryGloss g : gloss) {
				sb.append(g.toString());
				sb.append(" ");
			}
		}

		StringUtils.removeLast(sb);

		return sb.toString();
	}
}
