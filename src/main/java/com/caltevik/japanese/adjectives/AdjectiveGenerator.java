/*
 * Derives conjugated forms for entries whose glosses carry the EdictInfo.ADJI marking.
 * addAdjectiveInfo walks each matching gloss and moves the entry through every alternative to read
 * its kanji and kana. It then stores one AdjectiveInfo per alternative in the entry's extra map
 * under AdjectiveInfo.NAME.
 */
package com.caltevik.japanese.adjectives;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryGloss;
import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.info.EdictInfo;
import com.caltevik.utils.StringUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class AdjectiveGenerator {

	private static final String[] I_ENDINGS = new String[] { "くない", "かった", "くなかった" };

	/**
	 * Returns the first handled marking in iteration order. Since only ADJI is handled, the result
	 * is ADJI or null.
	 */
	public static EntryInfo getRelevantType(Set<EntryInfo> infoTypes) {
		Iterator<EntryInfo> iterator = infoTypes.iterator();
		EntryInfo typeInfo;
		while (iterator.hasNext()) {
			typeInfo = iterator.next();
			if (isHandled(typeInfo)) {
				return typeInfo;
			}
		}
		return null;
	}

	public static boolean isHandled(EntryInfo type) {
		return EdictInfo.ADJI.equals(type);
	}

	public static boolean isHandled(Set<EntryInfo> types) {
		return types.contains(EdictInfo.ADJI);
	}

	public static void addAdjectiveInfo(Entry entry) {
		EntryGloss[] glosses = entry.getGloss();
		if (glosses != null) {
			// setPosition changes the entry and clears its cached reading, so the starting
			// position is saved and restored at the end.
			int originalPos = entry.getPosition();

			for (EntryGloss edictGloss : glosses) {
				Set<EntryInfo> types = edictGloss.getEntryInfoTypes();
				if (isHandled(types)) {
					AdjectiveInfo[] allAdjInfo = new AdjectiveInfo[entry.getAlternativeNumber()];
					for (int i = 0; i < entry.getAlternativeNumber(); i++) {
						entry.setPosition(i);
						allAdjInfo[i] = getAdjectiveInfo(types, entry.getKanji(), entry.getKana());
					}
					// If several glosses are handled, each one writes under the same key and the
					// last array remains.
					entry.getExtra().put(AdjectiveInfo.NAME, allAdjInfo);
				}
			}
			// Restore original entry state
			entry.setPosition(originalPos);
		}
	}

	public static AdjectiveInfo getAdjectiveInfo(EntryInfo type, String kanji, String kana) {
		return getAdjectiveInfo(Collections.singleton(type), kanji, kana);
	}

	public static AdjectiveInfo getAdjectiveInfo(Set<EntryInfo> types, String kanji, String kana) {
		String clearedKana = StringUtils.clear(kana);
		AdjectiveInfo adjectiveInfo = new AdjectiveInfo();

		adjectiveInfo.setIAdjective(true);
		adjectiveInfo.setWriting(EntryWriting.KANA);

		// Drops the final character and appends the fixed endings. Kana たかい with kanji 高い gives
		// bases たか and 高, then the forms たかくない, たかかった and たかくなかった. An empty kana or kanji string
		// makes substring throw.
		String kanaBase = clearedKana.substring(0, clearedKana.length() - 1);
		String kanjiBase = kanji.substring(0, kanji.length() - 1);
		adjectiveInfo.setKanaBase(kanaBase);
		adjectiveInfo.setKanjiBase(kanjiBase);

		adjectiveInfo.setAffForm(clearedKana);
		adjectiveInfo.setNegativeForm(kanaBase + I_ENDINGS[0]);
		adjectiveInfo.setPastForm(kanaBase + I_ENDINGS[1]);
		adjectiveInfo.setNegativePastForm(kanaBase + I_ENDINGS[2]);
		return adjectiveInfo;
	}

}
