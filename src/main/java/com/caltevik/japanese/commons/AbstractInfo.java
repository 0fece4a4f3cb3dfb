/*
 * Produces a string for one EntryInfo tag of an entry built from kana and kanji base strings.
 * Subclasses map each tag to a public no-argument method, which getValue calls by reflection, and
 * getRelevant chooses the single handled tag from a set. The writing form set last stays on the
 * instance and steers the protected transform helper.
 */
package com.caltevik.japanese.commons;

import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.kana.Kana;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public abstract class AbstractInfo {

	private String kana;

	private String kanji;

	/**
	 * ROMAJI by default, so transform converts to romaji until setWriting picks another form.
	 */
	private EntryWriting form = EntryWriting.ROMAJI;
	
	private boolean transformable = true;

	public AbstractInfo() {

	}
	
	public AbstractInfo(boolean transformable) {
		this.transformable = transformable;
	}

	public void setKanaBase(String kana) {
		this.kana = kana;
	}

	public void setKanjiBase(String kanji) {
		this.kanji = kanji;
	}

	protected String getKanaBase() {
		return kana;
	}

	protected String getKanjiBase() {
		return kanji;
	}

	public void setWriting(EntryWriting form) {
		if (form == null) {
			throw new RuntimeException("form cannot be null!");
		}
		this.form = form;
	}

	public EntryWriting getWriting() {
		return form;
	}

	protected abstract String getMethodName(EntryInfo form);
	
	protected abstract EntryInfo getRelevant(Set<? extends EntryInfo> types);
	
	protected String transform(String input) {
		String result = input;

		if (this.transformable) {

			switch (form) {
			case ROMAJI:
				result = Kana.kanaToRomaji(result);
				break;

			case KANJI:
				// For KANJI, "たべます" with kana "たべ" and kanji "食べ" gives "食べます"; replaceFirst reads
				// the kana base as a regex. Other forms, or transformable false, return the input
				// unchanged.
				result = result.replaceFirst(kana, kanji);
				break;

			default:
				break;
			}
		}
		return result;
	}
	
	public String getValue(Set<EntryInfo> types) {

		EntryInfo type = getRelevant(types);
		String result = null;

		if (type != null) {
			result = getValue(type);
		}

		return result;
	}
	
	public String getValue(EntryInfo form, EntryWriting writingForm) {
		setWriting(writingForm);
		return getValue(form);
	}

	public String getValue(EntryInfo form) {

		try {
			String methodName = getMethodName(form);

			// getMethod finds only public methods; a missing method, a null result from invoke or
			// any other failure surfaces as a RuntimeException.
			Method m = this.getClass().getMethod(methodName);

			return m.invoke(this).toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public abstract Set<? extends EntryInfo> getSupportedForms();
	
	/**
	 * Returns the only member of types that is a key of methodByType, returns null if none is, and
	 * throws if two are.
	 */
	public static EntryInfo getRelevant(Map<? extends EntryInfo, String> methodByType,
			Set<? extends EntryInfo> types) {

		EntryInfo relevantType = null;

		for (EntryInfo infoType : types) {

			if (methodByType.keySet().contains(infoType)) {

				if (relevantType == null) {
					relevantType = infoType;
				} else {
					throw new RuntimeException("More than one relevant type: "
							+ infoType + " & " + relevantType);
				}
			}
		}

		return relevantType;
	}

}
