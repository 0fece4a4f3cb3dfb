/*
 * Static front over the default SharedPreferences of the context in ContextHolder. Every getter
 * and setter goes through getPreferences, which also attaches the change listener to whichever
 * preferences object it returns. Setters commit synchronously. The changed flag is raised by the
 * listener only for keys in SETTINGS and is lowered by resetChanged.
 */
package com.caltevik.jed.utils;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.caltevik.jed.search.SearchQuery.SearchIn;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * User options kept in the default shared preferences. The keys of res/xml/settings.xml are the
 * SETTINGS ones; a change to one of them is remembered until resetChanged.
 */
public class OptionsManager {

	public static final String VERSION = "version";
	public static final String SCREEN_ORIENTATION = "screenOrientation";
	public static final String UI_LANGUAGE = "uiLanguage";
	public static final String TITLE_BAR = "titleBar";
	public static final String AUTO_COMPLETE = "autoComplete";
	public static final String WIFI_ONLY = "wifiOnly";
	private static final String SEARCH_IN = "searchIn";
	private static final String ALLOWED_CHARACTERS = "allowedCharacters";
	private static final String IS_COMMON = "isCommon";
	private static final String PATH = "ankiPath";

	/**
	 * Only these keys raise changed; search-in, allowed characters, common-only, the Anki path and
	 * the version do not.
	 */
	private static final Set<String> SETTINGS = new HashSet<String>(Arrays.asList(
			SCREEN_ORIENTATION, UI_LANGUAGE, TITLE_BAR, AUTO_COMPLETE, WIFI_ONLY));

	/**
	 * Volatile so a write made by the listener is seen by any thread that calls hasChanged.
	 */
	private static volatile boolean changed = false;

	private static SharedPreferences preferences;

	// kept here, since the preferences only hold their listeners weakly
	private static final SharedPreferences.OnSharedPreferenceChangeListener LISTENER =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
					if (SETTINGS.contains(key)) {
						changed = true;
					}
				}
			};

	private static synchronized SharedPreferences getPreferences() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
		// The listener is registered only when the context hands back a different preferences
		// object, so this code never registers it twice on the same one.
		if (sp != preferences) {
			preferences = sp;
			sp.registerOnSharedPreferenceChangeListener(LISTENER);
		}
		return sp;
	}

	public static boolean hasChanged() {
		// Called for its side effect: the listener has to be registered before changed can reflect
		// any edit.
		getPreferences();
		return changed;
	}

	public static void resetChanged() {
		getPreferences();
		changed = false;
	}

	public static String getVersion() {
		return getPreferences().getString(VERSION, null);
	}

	public static void setVersion(String version) {
		getPreferences().edit().putString(VERSION, version).commit();
	}

	public static int getScreenOrientation() {
		String value = getPreferences().getString(SCREEN_ORIENTATION, null);
		// The value is stored as a string holding an ActivityInfo orientation constant; a
		// non-numeric value throws NumberFormatException.
		return value == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : Integer.parseInt(value);
	}

	public static String getUILanguage() {
		return getPreferences().getString(UI_LANGUAGE, "en");
	}

	public static boolean getNeedTitleBar() {
		return getPreferences().getBoolean(TITLE_BAR, true);
	}

	public static boolean isAutoCompleting() {
		return getPreferences().getBoolean(AUTO_COMPLETE, false);
	}

	public static boolean isWifiOnly() {
		return getPreferences().getBoolean(WIFI_ONLY, false);
	}

	public static SearchIn getSearchIn() {
		// An absent value means BOTH; a stored name that matches no SearchIn constant makes
		// valueOf throw IllegalArgumentException.
		return SearchIn.valueOf(getPreferences().getString(SEARCH_IN, SearchIn.BOTH.name()));
	}

	public static void setSearchIn(SearchIn searchIn) {
		getPreferences().edit().putString(SEARCH_IN, searchIn.name()).commit();
	}

	/**
	 * Hiragana, katakana, kanji and other, all allowed by default.
	 */
	public static boolean[] getAllowedCharacters() {
		String value = getPreferences().getString(ALLOWED_CHARACTERS, "1111");
		// One flag per character, so the array's length follows the stored string rather than a
		// fixed four; "1011" gives true, false, true, true, and any character other than '1' reads
		// as false.
		boolean[] result = new boolean[value.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = value.charAt(i) == '1';
		}
		return result;
	}

	public static void setAllowedCharacters(boolean[] allowed) {
		// Writes one '1' or '0' per flag, the inverse of getAllowedCharacters.
		StringBuilder sb = new StringBuilder();
		for (boolean b : allowed) {
			sb.append(b ? '1' : '0');
		}
		getPreferences().edit().putString(ALLOWED_CHARACTERS, sb.toString()).commit();
	}

	public static boolean getIsCommon() {
		return getPreferences().getBoolean(IS_COMMON, false);
	}

	public static void setIsCommon(boolean isCommon) {
		getPreferences().edit().putBoolean(IS_COMMON, isCommon).commit();
	}

	/**
	 * The last path an Anki deck was written to.
	 */
	public static String getPath() {
		// The default, jed.anki at the root of external storage, is computed on each call.
		String path = new File(Environment.getExternalStorageDirectory(), "jed.anki").getAbsolutePath();
		return getPreferences().getString(PATH, path);
	}

	public static void setPath(String path) {
		getPreferences().edit().putString(PATH, path).commit();
	}
}
