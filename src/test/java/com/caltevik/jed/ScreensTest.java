/*
 * Drives several screens through Robolectric: the kana chart, the settings and their effect on
 * screens opened later, dictionary management, the about page and the notepad. Screens are reached
 * by fixed menu list positions (10, 6, 1) and option item ids (1001, 1002, 1234). The settings
 * test runs the back stack by hand: it finishes the settings screen and then gives window focus
 * back to each earlier screen, innermost first.
 */
package com.caltevik.jed;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caltevik.jed.utils.OptionsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends JedTestCase {

    @Test
    public void kanaChartSwitchesScripts() throws Exception {
        MenuActivity menu = startMenu();
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(10);
        KanaActivity kana = next(menu, KanaActivity.class);
        TableLayout table = kana.findViewById(R.id.KanaContent);
        TextView header = (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
        // Row 0 holds the headers, so row 1 cell 1 is the first kana cell.
        TextView a = (TextView) ((TableRow) table.getChildAt(1)).getChildAt(1);
        assertEquals("Seion", header.getText().toString());
        assertEquals("あ", a.getText().toString());
        // The cast requires the cell background to be a ColorDrawable; any other drawable type
        // fails with ClassCastException.
        assertEquals(0xFF505050, ((ColorDrawable) a.getBackground()).getColor());
        // The test keeps the same TextView reference, so switching scripts has to change the text
        // of the existing cells rather than build new ones.
        kana.getRightButton().performClick();
        assertEquals("ア", a.getText().toString());
    }

    @Test
    public void settingsAreReadBackByTheScreens() throws Exception {
        MenuActivity menu = startMenu();
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(6);
        SubMenuActivity categories = next(menu, SubMenuActivity.class);
        assertEquals(View.VISIBLE, categories.getTitleBar().getVisibility());
        shadowOf(categories).clickMenuItem(1002);
        SettingsActivity settings = next(categories, SettingsActivity.class);
        ((CheckBoxPreference) settings.findPreference("titleBar")).setChecked(false);
        ((ListPreference) settings.findPreference("screenOrientation")).setValue("0");
        // The orientation value "0" is expected to take effect on the settings screen itself, at
        // once.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());
        settings.finish();
        // Called directly to stand for returning to each screen once the one above it is gone. The
        // submenu is expected to finish itself on regaining focus, and the menu is expected to
        // leave the changed flag cleared.
        categories.onWindowFocusChanged(true);
        assertTrue(categories.isFinishing());
        menu.onWindowFocusChanged(true);
        assertFalse(OptionsManager.hasChanged());
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(6);
        SubMenuActivity again = next(menu, SubMenuActivity.class);
        // The reopened submenu reads the saved values: no title bar and landscape orientation.
        // Unlike the first submenu, it does not finish.
        assertEquals(View.GONE, again.getTitleBar().getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, again.getRequestedOrientation());
        assertFalse(again.isFinishing());
    }

    @Test
    public void settingsManageDictionaries() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Built on its own, not from the menu. A click on the "manage" preference is expected to
        // start the install screen.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("manage"));
        next(settings, InstallActivity.class);
    }

    @Test
    public void aboutShowsItsPage() throws Exception {
        MenuActivity menu = startMenu();
        shadowOf(menu).clickMenuItem(1001);
        AboutActivity about = next(menu, AboutActivity.class);
        assertEquals("file:///android_asset/about/index.html",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // Reads the same asset the WebView was pointed at, straight from the APK assets, as UTF-8.
        String page = new String(about.getAssets().open("about/index.html").readAllBytes(), "UTF-8");
        assertTrue(page.contains("version 1.2"));
    }

    @Test
    public void notepadKeepsItsText() throws Exception {
        MenuActivity menu = startMenu();
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(1);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        SearchActivity search = controller.get();
        SlidingDrawer drawer = search.findViewById(R.id.notepadDrawer);
        shadowOf(search).clickMenuItem(1234);
        waitFor(drawer::isOpened);
        ((TextView) search.findViewById(R.id.notepad)).setText("neko = cat");
        // With the drawer open, Back is expected to close the drawer and leave the activity
        // running.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !drawer.isOpened());
        assertFalse(search.isFinishing());
        controller.pause().stop().destroy();
        // A fresh activity, built without the menu's intent after the first one was destroyed,
        // shows the same text. This shows the note outlives the activity.
        SearchActivity other = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("neko = cat", ((TextView) other.findViewById(R.id.notepad)).getText().toString());
    }
}
