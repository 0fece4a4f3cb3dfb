/*
 * Produces conjugated forms of Japanese verbs from dictionary entries. addVerbInfo scans an
 * entry's glosses and, for a gloss tagged with a handled verb class, builds a VerbInfo for every
 * kanji/kana alternative and stores the array in the entry's extra map. getVerbInfo sends suru-
 * and kuru-type verbs to AuxVerbInfo wrappers around two shared templates, and conjugates every
 * other verb here by rewriting its final kana through parallel lookup tables. V1 verbs swap a
 * trailing る; the rest map their last kana to the matching row of another table.
 */
package com.caltevik.japanese.verbs;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryGloss;
import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.info.EdictInfo;
import com.caltevik.japanese.verbs.special.AuxVerbInfo;
import com.caltevik.japanese.verbs.special.KuruVerbInfo;
import com.caltevik.japanese.verbs.special.SuruVerbInfo;
import com.caltevik.utils.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VerbGenerator  {
	/**
	 * The tables are parallel: entry i of each with-array replaces ends[i], so reordering one
	 * array breaks every form. E.g. む at index 5 becomes ま, み, め, も or んで.
	 */
	private static String[] ends = new String[] { "つ", "す", "く", "ぐ", "ぬ", "む", "ぶ", "る", "う"	};
	private static String[] aWiths = new String[] { "た", "さ", "か", "が", "な", "ま", "ば", "ら", "わ"	};
	private static String[] eWiths = new String[] { "て", "せ", "け", "げ", "ね", "め", "べ", "れ", "え"	};
	private static String[] iWiths = new String[] { "ち", "し", "き", "ぎ", "に", "み", "び", "り", "い"	};
	private static String[] oWiths = new String[] { "と", "そ", "こ", "ご", "の", "も", "ぼ", "ろ", "お"	};
	/**
	 * Te endings: つ, る, う give って; す gives して; く gives いて; ぐ gives いで; ぬ, む, ぶ give んで.
	 */
	private static String[] teWiths = new String[] { "って", "して", "いて", "いで", "んで", "んで", "んで", "って", "って"	};
	/**
	 * Verb classes this generator produces forms for; isHandledVerb tests against this set.
	 */
	private final static Set<EntryInfo> VERBS_MARKINGS;
	static {
		Set<EntryInfo> vset = new HashSet<EntryInfo>();
		vset.add(EdictInfo.V1);
		vset.add(EdictInfo.V5);
		vset.add(EdictInfo.V5B);
		vset.add(EdictInfo.V5G);
		vset.add(EdictInfo.V5K);
		vset.add(EdictInfo.V5M);
		vset.add(EdictInfo.V5N);
		vset.add(EdictInfo.V5R);
		vset.add(EdictInfo.V5S);
		vset.add(EdictInfo.V5T);
		vset.add(EdictInfo.V5U);
		vset.add(EdictInfo.VK);
		vset.add(EdictInfo.VS);
		vset.add(EdictInfo.VSI);
		vset.add(EdictInfo.VSS);
		VERBS_MARKINGS = Collections.unmodifiableSet(vset);
	}

    /**
     * Shared by every special verb; each result wraps one of these in a new AuxVerbInfo.
     */
    private static final VerbInfo kuruVerbInfo = new KuruVerbInfo();
    private static final VerbInfo suruVerbInfo = new SuruVerbInfo(){
        @Override
        public void setWriting(EntryWriting form) {
            // A KANJI writing request is turned into KANA, so suru forms stay in kana.
            super.setWriting(form == EntryWriting.KANJI ? EntryWriting.KANA : form); //invariable kana
        }
    };

    /**
     * Temporarily moves the entry's position to each alternative and restores the original
     * afterwards. When several glosses are handled verbs, each one overwrites the same
     * VerbInfo.NAME key, so the last such gloss decides the stored array.
     */
    public static void addVerbInfo(Entry entry) {
        EntryGloss[] glosses = entry.getGloss();
        if(glosses != null) {
            int originalPosition = entry.getPosition();
            for (EntryGloss edictGloss : glosses) {
    			Set<EntryInfo> infoTypes = edictGloss.getEntryInfoTypes();
    			if(isHandledVerb(infoTypes)) {
    			    VerbInfo[] allVerbInfo = new VerbInfo[entry.getAlternativeNumber()];
    			    for (int i=0; i<entry.getAlternativeNumber(); i++) {
    			        // setPosition makes getKanji and getKana return alternative i.
    			        entry.setPosition(i);
    			        allVerbInfo[i] = getVerbInfo(infoTypes, entry.getKanji(), entry.getKana());
                    }
                    entry.getExtra().put(VerbInfo.NAME, allVerbInfo);

    			}
    		}
            entry.setPosition(originalPosition);
        }
    }

    public static VerbInfo getVerbInfo(EntryInfo typeInfo, String kanji, String kana) {
        Set<EntryInfo> single = Collections.singleton(typeInfo);
        return getVerbInfo(single, kanji, kana);
    }

    public static VerbInfo getVerbInfo(Set<EntryInfo> infoTypes, String kanji, String kana) {
        VerbInfo verbInfo;
    	// The kana passes through StringUtils.clear and trim before any ending is matched.
    	String verb = StringUtils.clear(kana).trim();
    	String verbKanji = kanji.trim();
    	// VS is checked before VSS/VSI, and those before VK, so an entry with several of these
    	// tags takes the first branch. VS keeps the whole word as base; the others drop its last
    	// two characters.
    	if (infoTypes.contains(EdictInfo.VS)) {
    	    verbInfo = createSpecialVerb(verbKanji, verb, false, false);
		} else if (infoTypes.contains(EdictInfo.VSS) || infoTypes.contains(EdictInfo.VSI)) {
		    verbInfo = createSpecialVerb(verbKanji, verb, true, false);
		} else if(infoTypes.contains(EdictInfo.VK)){
		    verbInfo = createSpecialVerb(verbKanji, verb, true, true);
		} else {
	        verbInfo = new VerbInfo();
	        verbInfo.setRootForm(verb);
	        setVerbBase(verbKanji, verb, verbInfo);
	        // Only the V1 tag selects the ichidan rules; every other tag uses the godan tables.
	        boolean isGrp2 = isGroup2(infoTypes);
	        setTForms(verb, verbInfo, isGrp2);
	        setMasuForms(verb, verbInfo,isGrp2);
	        setNaiForms(verb, verbInfo, isGrp2);
	        setPassiveForm(verb, verbInfo,isGrp2);
	        setPotentialForm(verb, verbInfo,isGrp2);
	        setCausativeForm(verb, verbInfo,isGrp2);
	        // Has no group branch: a V1 verb's る maps to れ through the table, so たべる gives たべれば.
	        setConditionalForm(verb, verbInfo);
	        setVolitionalForm(verb, verbInfo,isGrp2);
	        setImperativeForm(verb, verbInfo,isGrp2);
		}
        return verbInfo;
	}
    
    /**
     * With remove set, both strings lose their last two characters when at least two long, e.g.
     * kana あいする gives base あい. kuru selects the kuru template instead of suru.
     */
    private static VerbInfo createSpecialVerb(String kanji, String kana, boolean remove, boolean kuru) {
        VerbInfo auxVerbInfo = suruVerbInfo;
        if(kuru) {
            auxVerbInfo = kuruVerbInfo;
        }
        String kanaBase = remove && kana.length() >= 2 ? kana.substring(0, kana.length() - 2) : kana;
        String kanjiBase = remove && kanji.length() >= 2 ? kanji.substring(0, kanji.length() - 2) : kanji;
        VerbInfo verbInfo = new AuxVerbInfo(auxVerbInfo);
        verbInfo.setKanaBase(kanaBase);
        verbInfo.setKanjiBase(kanjiBase);
        return verbInfo;
    }

    /**
     * Compares kana and kanji from the end to find their shared kana suffix; each base is the part
     * before it. E.g. 食べる / たべる: る and べ match, た differs from 食 at i=2, so both indices are 1,
     * giving bases 食 and た. If no mismatch appears, both indices stay 0 and the bases are empty.
     * The kanji must be at least as long as the kana, or charAt throws.
     */
    private static void setVerbBase(String kanji, String kana, VerbInfo verbInfo) {
        int kjIndex = 0;
        int knIndex = 0;
        int knLength = kana.length();
        int kjLength = kanji.length();
        for(int i=0; i<knLength; i++) {
            char knChar = kana.charAt(knLength-i-1);
            char kjChar = kanji.charAt(kjLength-i-1);
            if(knChar != kjChar) {
                kjIndex = kjLength - i;
                knIndex = knLength - i;
                break;
            }
        }
        String kanjiBase = kanji.substring(0, kjIndex);
        String kanaBase = kana.substring(0, knIndex);
        verbInfo.setKanjiBase(kanjiBase);
        verbInfo.setKanaBase(kanaBase);
    }

    /*************************ACTUAL VERB CONJUGATIONS**************************************/
	private static void setImperativeForm(String verbString,
			VerbInfo verbInfo, boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if(isGrp2) {
			replaceIfEndsWith(verb, "る", "ろ");
		}
		else {
			// Godan imperative uses the e row: かく gives かけ.
			replaceAnyIfEndsWith(verb, ends, eWiths);
		}
		verbInfo.setImpForm(verb.toString());
	}

	private static void setVolitionalForm(String verbString,
			VerbInfo verbInfo, boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if(isGrp2) {
			replaceIfEndsWith(verb, "る", "よう");
		}
		else {
			// O row plus う: かく gives かこう.
			replaceAnyIfEndsWith(verb, ends, oWiths);
			verb.append("う");
		}
		verbInfo.setVolForm(verb.toString());
	}

	private static void setConditionalForm(String verbString, VerbInfo verbInfo) {
		StringBuilder verb = new StringBuilder(verbString);
		replaceAnyIfEndsWith(verb, ends, eWiths);
		verb.append("ば");
		verbInfo.setCondForm(verb.toString());
	}

	private static void setCausativeForm(String verbString,
			VerbInfo verbInfo, boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if (isGrp2) {
			replaceIfEndsWith(verb, "る", "させる");
		} else {
			// A row plus せる; う maps to わ, so かう gives かわせる.
			replaceAnyIfEndsWith(verb, ends, aWiths);
			verb.append("せる");
		}
		verbInfo.setCausForm(verb.toString());
	}

	private static void setPotentialForm(String verbString,
			VerbInfo verbInfo, boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if (isGrp2) {
			replaceIfEndsWith(verb, "る", "られる");
		} else {
			replaceAnyIfEndsWith(verb, ends, eWiths);
			verb.append("る");
		}
		verbInfo.setPotForm(verb.toString());
	}

	private static void setPassiveForm(String verbString,
			VerbInfo verbInfo, boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if(isGrp2) {
			replaceIfEndsWith(verb, "る", "られる");
		}
		else {
			replaceAnyIfEndsWith(verb, ends, aWiths);
			verb.append("れる");
		}
		verbInfo.setPassForm(verb.toString());
	}

	private static void setNaiForms(String verbString, VerbInfo verbInfo, boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if(isGrp2) {
			replaceIfEndsWith(verb, "る", "ない");
		}
		else {
			replaceAnyIfEndsWith(verb, ends, aWiths);
			verb.append("ない");
		}
		verbInfo.setNaiForm(verb.toString());
		// Nakatta is derived from the nai form just stored, e.g. かかない gives かかなかった.
		replaceIfEndsWith(verb, "ない", "なかった");
		verbInfo.setNakattaForm(verb.toString());
	}

	private static void setMasuForms(String verbString,
			VerbInfo verbInfo, boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if (isGrp2) {
			replaceIfEndsWith(verb, "る", "ます");
		} else {
			replaceAnyIfEndsWith(verb, ends, iWiths);
			verb.append("ます");
		}
		verbInfo.setAffForm(verb.toString());
		// Each step rewrites the previous result, so the order matters: かきます, かきません, かきました,
		// かきませんでした.
		replaceIfEndsWith(verb, "ます", "ません");
		verbInfo.setNegForm(verb.toString());
		replaceIfEndsWith(verb, "ません", "ました");
		verbInfo.setAffPastForm(verb.toString());
		replaceIfEndsWith(verb, "ました", "ませんでした");
		verbInfo.setNegPastForm(verb.toString());
	}

	private static void setTForms(String verbString, VerbInfo verbInfo,
			boolean isGrp2) {
		StringBuilder verb = new StringBuilder(verbString);
		if(isGrp2) {
			replaceIfEndsWith(verb, "る", "て");
		}
		else {
			replaceAnyIfEndsWith(verb, ends, teWiths);
		}
	verbInfo.setTeForm(verb.toString());
		// At most one of these two matches, e.g. よんで gives よんだ and かいて gives かいた.
		replaceIfEndsWith(verb, "て", "た");
		replaceIfEndsWith(verb, "で", "だ");
		verbInfo.setTaForm(verb.toString());
	}
	
	/*************************UTILS**************************************/
	
	private static void replaceAnyIfEndsWith(StringBuilder verb, String [] ends, String [] withs) {
		// Every pair is tested against the current text, so an earlier replacement could in
		// principle be rewritten by a later pair; no output in the shown tables ends in an ends
		// entry, so at most one applies. With no match the text is unchanged and callers still
		// append their suffix.
		for(int i=0; i<ends.length; i++) {
			replaceIfEndsWith(verb, ends[i], withs[i]);
		}
	}
	
	private static void replaceIfEndsWith(StringBuilder verb, String end, String with) {
		String verbString = verb.toString();
		if(verbString.endsWith(end)) {
			replaceEnd(verb, end, with);
		}
	}

	private static void replaceEnd(StringBuilder verb, String end, String with) {
		// Relies on the caller having checked endsWith; it cuts end.length() characters blindly.
		verb.setLength(verb.length()- end.length());
		verb.append(with);
	}

	private static boolean isGroup2(Set<EntryInfo> set) {
		return set.contains(EdictInfo.V1);
	}

	public static boolean isHandledVerb(EntryInfo infoType) {
		return VERBS_MARKINGS.contains(infoType);
	}
	
	/**
	 * Returns the first handled type in the set's iteration order, or null when none is handled;
	 * with several handled types in a HashSet, which one comes first is not fixed.
	 */
	public static EntryInfo getRelevantType(Set<EntryInfo> set) {
		EntryInfo typeInfo;
		for (Iterator<EntryInfo> iterator = set.iterator(); iterator.hasNext();) {
			typeInfo = iterator.next();
			if(isHandledVerb(typeInfo)) {
				return typeInfo;
			}
		}
		return null;
	}

	/**
	 * True when at least one element of the set is a handled verb class.
	 */
	public static boolean isHandledVerb(Set<EntryInfo> set) {
		EntryInfo typeInfo = getRelevantType(set);
		return typeInfo != null;
	}


}
