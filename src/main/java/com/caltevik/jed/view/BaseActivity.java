/*
 * Shared base for the app's screens. On creation it applies the configured screen orientation and
 * fetches the analytics tracker. If OSUtils reports the environment invalid, it shows a dialog
 * that closes the screen; otherwise it checks installation, which may launch InstallActivity. The
 * first time the window gains focus it records one page view, but a result coming back from any
 * child activity clears that pending view. Navigation goes through activate, which maps a Name to
 * an activity class plus an extra and starts it for result; a child that returns FINISH_APP makes
 * this activity return the same code and finish. Tracking and dispatch happen only when wifi is
 * enabled or the wifi-only option is off.
 */
package com.caltevik.jed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.caltevik.jed.AboutActivity;
import com.caltevik.jed.EntryActivity;
import com.caltevik.jed.ExportActivity;
import com.caltevik.jed.InstallActivity;
import com.caltevik.jed.JedApplication;
import com.caltevik.jed.JedInfo;
import com.caltevik.jed.KanaActivity;
import com.caltevik.jed.KanjiActivity;
import com.caltevik.jed.R;
import com.caltevik.jed.RadicalsActivity;
import com.caltevik.jed.SearchActivity;
import com.caltevik.jed.SettingsActivity;
import com.caltevik.jed.SubMenuActivity;
import com.caltevik.jed.TagListActivity;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.utils.StringUtils;

/**
 * Base activity handling eg menu management, google analytics and notifications.
 */
abstract public class BaseActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** Result code used when finishing the app is requested */
    public static final int FINISH_APP = 42;

    /**
     * Request code passed with InstallActivity by ensureInstalled; onActivityResult here looks
     * only at the result code, never at this value.
     */
    public static final int INSTALL_CODE = 345;

    /**
     * Item ids for the two options-menu entries added in onCreateOptionsMenu; EditorActivity adds
     * its own item under a different id (1234).
     */
    private static final int MENU_ABOUT = 1001;

    private static final int MENU_SETTINGS = 1002;

    /** Name of custom variables passed to google analytics */
    private static final String CUSTOM_VERSION = "version";

    /**
     * Intent extra keys written by activate; they are protected so subclasses can read them back
     * from the intents that started them.
     */
    protected static final String DATA_ENTRY = "EntryId";

    protected static final String DATA_QUERY = "hash";

    protected static final String DATA_KANJI = "KanjiId";

    protected static final String DATA_RADICALS = "RadicalIds";

    protected static final String DATA_TAGS = "TagNames";

    protected static final String DATA_SEARCH = "searchFilter";

    /**
     * Google analytics tracker.
     */
    private GoogleAnalyticsTracker tracker;

    /**
     * Read only by isTrackable, to test whether wifi is enabled.
     */
    private WifiManager wifiManager;

    /**
     * True from onCreate until firstAppearance runs on the first focus gain, or until any child
     * activity returns a result.
     */
    private boolean isFirstAppearance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OptionsManager.getScreenOrientation());
        // The cast requires the application object to be a JedApplication; track and onDestroy
        // both do nothing with the tracker when it is null.
        tracker = ((JedApplication) getApplication()).getGoogleAnalyticsTracker();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        isFirstAppearance = true;
        
        // In the invalid case the install check is skipped; the dialog's OK button finishes the
        // activity.
        if (!OSUtils.isValid()) {
            showFatalError();
        } else {
            // Tracking happens in firstAppearance, which a started InstallActivity skips.
            ensureInstalled(this);
        }
    }
    
    
    protected void showFatalError(){
        new AlertDialog.Builder(this)
        .setTitle(R.string.message_no_sd_card)
        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    /**
     * Called on every focus gain, so a screen that is returned to after OptionsManager reports a
     * change closes itself.
     */
    public void ensureHasNotChanged() {
        boolean hasChanged = OptionsManager.hasChanged();
        if (hasChanged) {
            finish();
        }
    }

    /**
     * Static so any activity can run the check with itself as caller. The stored version is pushed
     * into JedService before asking whether it is configured. When it is not configured,
     * InstallActivity is started with INSTALL_CODE and false is returned.
     */
    public static boolean ensureInstalled(Activity caller) {
        String version = OptionsManager.getVersion();
        JedService.get().setVersion(version);
        boolean isInstalled = JedService.get().isConfigured();
        if (!isInstalled) {
            final Intent install = new Intent(caller, InstallActivity.class);
            caller.startActivityIfNeeded(install, INSTALL_CODE);
        }
        return isInstalled;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ensureHasNotChanged();
        }
        // The option check above runs on every focus gain; tracking runs only on the first one
        // while the flag is still set.
        if (hasFocus && isFirstAppearance) {
            firstAppearance();

        }
    }

    /**
     * This method is called by onWindowFocusChanged when the activity has
     * appeared for the first time and the focus was obtained.
     */
    protected void firstAppearance() {
        doTrack();
        // Clearing the flag keeps later focus gains from tracking the same screen again.
        isFirstAppearance = false;
    }

    public boolean isFirstAppearance() {
        return isFirstAppearance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationUtils.remove();
    }

    /**
     * Hook called once from firstAppearance; a subclass can override it to call track(String) with
     * a more specific page.
     */
    protected void doTrack() {
        track();
    }

    protected void track() {
        track(null);
    }

    /**
     * Wifi off with wifi-only on gives false; every other combination gives true.
     */
    private boolean isTrackable() {
        return wifiManager.isWifiEnabled() || !OptionsManager.isWifiOnly();
    }

    protected void track(String value) {
        if (tracker != null) {
            if (isTrackable()) {
                // A value of "list" gives the page StringUtils.toPage(this) + "/list", and null
                // gives the bare page; custom variable slot 1 carries the app version with every
                // view.
                final String suffix = value == null ? "" : "/" + value;
                final String page = StringUtils.toPage(this) + suffix;
                tracker.setCustomVar(1, CUSTOM_VERSION, JedInfo.VERSION);
                tracker.trackPageView(page);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Queued views are dispatched under the same wifi rule as tracking, just before the
        // activity is torn down.
        if (tracker != null && isTrackable()) {
            tracker.dispatch();
        }
        super.onDestroy();
    }

    /**
     * The id must name a ScrollView in the current layout, or the cast or the call on a null
     * result fails.
     */
    protected void scrollUp(int id) {
        final ScrollView popupScrollView = (ScrollView) findViewById(id);
        popupScrollView.setVerticalScrollBarEnabled(false);
        popupScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Orders 0 and 1 keep About ahead of Settings.
        menu.add(0, MENU_ABOUT, 0, R.string.title_about).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, MENU_SETTINGS, 1, R.string.title_settings).setIcon(android.R.drawable.ic_menu_manage);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ABOUT:
            activate(Name.ABOUT);
            break;
        case MENU_SETTINGS:
            activate(Name.SETTINGS);
            break;
        }
        // Super is called even for the two handled ids, so its result is returned rather than
        // true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Default does nothing
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Default does nothing
    }

    public void activate(Name name) {
        activate(name, null);
    }

    /**
     * The type of data depends on name: SEARCH takes any object (its toString, and no extra when
     * null), SEARCH_RADICALS takes int[], SEARCH_TAGS and EXPORT take String[], and ENTRY and
     * KANJI take Integer. Any other type throws ClassCastException. A Name with no case here
     * leaves intent null, so nothing starts. Every target is started with request code 0, so its
     * result comes back through onActivityResult.
     */
    public void activate(Name name, Object data) {

        Intent intent = null;

        switch (name) {
        case SUBMENU:
            intent = new Intent(this, SubMenuActivity.class);
            break;
        case SEARCH:
            intent = new Intent(this, SearchActivity.class);
            if (data != null) {
                intent.putExtra(DATA_SEARCH, data.toString());
            }
            break;
        case SEARCH_RADICALS:
            intent = new Intent(this, SearchActivity.class);
            intent.putExtra(DATA_RADICALS, (int[]) data);
            break;
        case SEARCH_TAGS:
            intent = new Intent(this, SearchActivity.class);
            intent.putExtra(DATA_TAGS, (String[]) data);
            break;
        case ENTRY:
            intent = new Intent(this, EntryActivity.class);
            intent.putExtra(DATA_ENTRY, (Integer) data);
            break;
        case KANA:
            intent = new Intent(this, KanaActivity.class);
            break;
        case KANJI:
            intent = new Intent(this, KanjiActivity.class);
            intent.putExtra(DATA_KANJI, (Integer) data);
            break;
        case RADICALS:
            intent = new Intent(this, RadicalsActivity.class);
            break;
        case SETTINGS:
            intent = new Intent(this, SettingsActivity.class);
            break;
        case TAG:
            intent = new Intent(this, TagListActivity.class);
            break;
        case ABOUT:
            intent = new Intent(this, AboutActivity.class);
            break;
        case EXPORT:
            intent = new Intent(this, ExportActivity.class);
            intent.putExtra(ExportActivity.EXPORT_TAGS, (String[]) data);
            break;
        }

        if (intent != null) {
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Any returning child counts as the first appearance having passed, so regaining focus
        // afterwards does not track again.
        isFirstAppearance = false;
        // The screen passes FINISH_APP on to its own caller and closes, so each activity in a
        // chain opened through activate closes in turn.
        if (resultCode == FINISH_APP) {
            setResult(FINISH_APP);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The error always goes to OSUtils.error; the dialog, whose OK button only dismisses it, is
     * skipped once the activity is finishing.
     */
    public void showErrorMessage(Exception e, String message) {
        OSUtils.error(e, message);
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_error);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.button_ok, null);
            builder.show();
        }
    }

    public View getView(int id) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout parameters take effect only once the view
        // is added to a container.
        return inflater.inflate(id, null);
    }
    
    public void setTitle(int titleId){
        // A title resource "Search" yields the app_name string, then " - Search".
        final String title = OSUtils.getString(R.string.app_name) + " - " + OSUtils.getString(titleId);
        super.setTitle(title);
    }
}
