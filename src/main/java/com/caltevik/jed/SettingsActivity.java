/*
 * Shows the settings screen loaded from XML and reacts to changes while the activity is alive: it
 * registers as a shared-preference listener in onCreate and unregisters in onDestroy. Orientation
 * and UI-language changes are applied right away, and any change sets RESULT_OK for the caller.
 * Clicking the "manage" preference opens InstallActivity; every other click falls through to the
 * default preference handling.
 */
package com.caltevik.jed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;

import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.jed.view.BaseActivity;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SharedPreferences preferences;

    /**
     * Key of the preference that opens the dictionary install screen; it must match the key used
     * in the settings XML.
     */
    static final private String MANAGE_DICTIONARIES = "manage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_settings);
        addPreferencesFromResource(R.xml.settings);
        preferences = getPreferenceManager().getSharedPreferences();
        // This registration is paired with the unregister call in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(this);

        BaseActivity.ensureInstalled(this);
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The locale have to be changed manually
        if (OptionsManager.SCREEN_ORIENTATION.equals(key)) {
            setRequestedOrientation(OptionsManager.getScreenOrientation());
        } else if (OptionsManager.UI_LANGUAGE.equals(key)) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // The locale is swapped on the live resources configuration, so string lookups made
            // after updateConfiguration use the chosen language.
            conf.locale = new Locale(OptionsManager.getUILanguage());
            res.updateConfiguration(conf, dm);
        }
        // This runs for every changed key, not only the two handled above, so the caller sees
        // RESULT_OK whenever any setting was touched.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();
        boolean handled;

        if (MANAGE_DICTIONARIES.equals(key)) {
            Intent install = new Intent(this, InstallActivity.class);
            startActivity(install);
            handled = true;
        } else {
            // Other keys, such as nested screens, keep the framework's default click handling.
            handled = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return handled;
    }
}
