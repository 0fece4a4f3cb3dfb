/*
 * Checks the context menus that copy text to the clipboard from an entry's details and from search
 * results, and checks that opening the launcher logs one screen view. The item helper builds a
 * menu item whose menu info points at a chosen row and position, which is what
 * onContextItemSelected reads in place of a real long press. clipboard reads back the text of the
 * first clip item. Each test reaches its screen through the shared helpers, so the installed
 * dictionary and the screen flow come from JedTestCase.
 */
package com.caltevik.jed;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CopyAndTrackTest extends JedTestCase {

    /**
     * The row id and the position are both set to the list position, so the handler gets the same
     * row whichever of the two it reads.
     */
    private static RoboMenuItem item(int id, final View row, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        };
    }

    private static String clipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip returns null and this throws, so a menu action
        // that copies nothing fails the test here.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void resultsAndDetailsAreCopied() throws Exception {
        EntryActivity entry = DetailsTest.open("ki", 0, EntryActivity.class);
        ListView details = entry.findViewById(R.id.DetailsList1);
        List<String> rows = DetailsTest.texts(details);
        int gloss = rows.indexOf("tree, wood");
        View row = details.getAdapter().getView(gloss, null, details);
        // Item 1 on the row reading "tree, wood" is expected to copy only "wood", not the whole
        // row text.
        entry.onContextItemSelected(item(1, row, gloss));
        assertEquals("wood", clipboard(entry));

        // The stroke-order package is installed before the kanji row's menu is built, and the
        // expected titles include the diagram action.
        install("ksod-1.0");
        // The kanji row is the one right after the "Kanji" heading; if the heading were missing,
        // indexOf would give -1 and this would pick row 0.
        int kanji = rows.indexOf("Kanji") + 1;
        row = details.getAdapter().getView(kanji, null, details);
        ContextMenuBuilder menu = new ContextMenuBuilder(entry);
        entry.onCreateContextMenu(menu, details, new AdapterView.AdapterContextMenuInfo(row, kanji, kanji));
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals("[Copy kanji, Show diagram]", titles.toString());
        // Selecting item 2000 on the same row puts the kanji itself on the clipboard.
        entry.onContextItemSelected(item(2000, row, kanji));
        assertEquals("木", clipboard(entry));
    }

    @Test
    public void searchResultReadingIsCopied() throws Exception {
        MenuActivity menu = startMenu();
        ((ListView) menu.findViewById(R.id.MenuList)).performItemClick(null, 1, 1);
        SearchActivity search = next(menu, SearchActivity.class);
        search.getProgressText().setText("neko");
        // Waits until the search has finished and holds at least one result, because row 0 is used
        // next.
        waitFor(() -> !search.isProgress() && search.getSearchResultListAdapter().getCount() > 0);
        search.onContextItemSelected(item(2001, search.getListView(), 0));
        assertEquals("ねこ", clipboard(search));
    }

    @Test
    public void screensAreTracked() throws Exception {
        startMenu();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleAnalyticsTracker");
        assertEquals(1, logs.size());
        // Exactly one line under that tag, so opening the launcher records the menu screen once,
        // with the version in brackets.
        assertEquals("/menu [version=1.2]", logs.get(0).msg);
    }
}
