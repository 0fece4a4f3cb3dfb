/*
 * Opens entries and kanji from a search and checks what their detail lists show, that viewing them
 * is recorded in history, and that history can be cleared. open drives the launcher to the search
 * screen, types the query, waits for enough results and taps one. texts flattens each row of a
 * list into one string by joining the text of every TextView in it, so assertions compare rows as
 * plain text. CopyAndTrackTest reuses both helpers.
 */
package com.caltevik.jed;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caltevik.jed.service.JedService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends JedTestCase {

    /** The texts of a details list, row by row. */
    static List<String> texts(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // Asking the adapter for a new view with no convert view builds every row, including
            // ones a real list would not lay out on screen.
            collect(adapter.getView(i, null, list), sb);
            // Each text is followed by a space and the trim removes only the outer ones; an empty
            // TextView still adds its space, so two spaces in a row can appear inside a row.
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    private static void collect(View view, StringBuilder sb) {
        // Subclasses such as buttons and checkboxes count as text here, and because a TextView is
        // not a ViewGroup, nothing below it is searched.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Searches all entries for the text and opens the result at the position. */
    static <T extends android.app.Activity> T open(String text, int position, Class<T> type) throws Exception {
        MenuActivity menu = startMenu();
        // Row 1 of the launcher list opens the search screen.
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(1);
        SearchActivity search = next(menu, SearchActivity.class);
        search.getProgressText().setText(text);
        // Waits until the search has finished and holds more results than position, so the tap
        // below lands on an existing row.
        waitFor(() -> !search.isProgress() && search.getSearchResultListAdapter().getCount() > position);
        shadowOf(search.getListView()).performItemClick(position);
        // next fails the test if the tapped result started an activity of any other type than the
        // one asked for.
        return next(search, type);
    }

    @Test
    public void entryShowsItsDetailsAndIsRecorded() throws Exception {
        EntryActivity entry = open("taberu", 0, EntryActivity.class);
        List<String> rows = texts(entry.findViewById(R.id.DetailsList1));
        assertEquals("た 食 ta  べ be  る ru", rows.get(0));
        assertTrue(rows.toString(), rows.contains("Translation(s)"));
        assertTrue(rows.toString(), rows.contains("to eat"));
        assertTrue(rows.toString(), rows.contains("masu form aff. 食べます"));
        assertTrue(rows.toString(), rows.contains("te form 食べて"));
        assertTrue(rows.toString(), rows.contains("朝ご飯を食べました。 I ate breakfast."));
        assertTrue(rows.toString(), rows.contains("食 ショク, ジキ く.う, た.べる eat, food"));
        // Opening the entry adds exactly one history entry, counted in the new JedService that
        // each test gets.
        assertEquals(1, JedService.get().getHistoryManager().getEntries().size());
        // The row after the "Kanji" heading lists the entry's kanji, and tapping it opens that
        // kanji's page.
        shadowOf((ListView) entry.findViewById(R.id.DetailsList1)).performItemClick(rows.indexOf("Kanji") + 1);
        KanjiActivity kanji = next(entry, KanjiActivity.class);
        assertEquals("食", texts(kanji.findViewById(R.id.KanjiDetails)).get(0));
    }

    @Test
    public void alternativeWritingIsShownWhenTapped() throws Exception {
        EntryActivity entry = open("kirei", 0, EntryActivity.class);
        ListView first = entry.findViewById(R.id.DetailsList1);
        List<String> rows = texts(first);
        assertEquals("Alternative(s)", rows.get(1));
        assertEquals("奇麗 [きれい]", rows.get(2));
        assertTrue(rows.toString(), rows.contains("pretty, beautiful"));
        // Tapping the alternative writing flips the same screen to its second list instead of
        // starting a new activity.
        shadowOf(first).performItemClick(2);
        ViewFlipper flipper = entry.findViewById(R.id.details);
        assertEquals(1, flipper.getDisplayedChild());
        List<String> second = texts(entry.findViewById(R.id.DetailsList2));
        assertEquals("き 奇 ki れい 麗 rei", second.get(0));
        assertEquals("綺麗 [きれい]", second.get(2));
    }

    @Test
    public void adjectiveShowsItsForms() throws Exception {
        EntryActivity entry = open("takai", 0, EntryActivity.class);
        List<String> rows = texts(entry.findViewById(R.id.DetailsList1));
        assertTrue(rows.toString(), rows.contains("neg. form 高くない"));
        assertTrue(rows.toString(), rows.contains("aff past form 高かった"));
    }

    @Test
    public void kanjiShowsReadingsRadicalsAndLevels() throws Exception {
        KanjiActivity kanji = open("休", 0, KanjiActivity.class);
        List<String> rows = texts(kanji.findViewById(R.id.KanjiDetails));
        assertEquals("休", rows.get(0));
        assertTrue(rows.toString(), rows.contains("rest, day off"));
        assertTrue(rows.toString(), rows.contains("On reading(s): キュウ"));
        assertTrue(rows.toString(), rows.contains("Kun reading(s): やす.む"));
        assertTrue(rows.toString(), rows.contains("人 ひと man"));
        assertTrue(rows.toString(), rows.contains("木 き tree"));
        assertTrue(rows.toString(), rows.contains("Grade: 1"));
        assertTrue(rows.toString(), rows.contains("JLPT level: JLPT 4"));
        assertTrue(rows.toString(), rows.contains("Stroke number: 6"));
        assertTrue(rows.toString(), rows.contains("Codepoint: U+4F11"));
        // Kanji pages are recorded in history in the same way as word entries.
        assertEquals(1, JedService.get().getHistoryManager().getEntries().size());
    }

    @Test
    public void historyListsOpenedEntriesUntilCleared() throws Exception {
        EntryActivity entry = open("inu", 0, EntryActivity.class);
        entry.finish();
        // A new launcher is built after the entry is finished, so the history screen is reached
        // through a fresh menu.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().windowFocusChanged(true).get();
        // Row 3 opens the same search screen, which here lists history.
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(3);
        SearchActivity history = next(menu, SearchActivity.class);
        waitFor(() -> !history.isProgress() && history.getSearchResultListAdapter().getCount() == 1);
        assertEquals("犬", history.getSearchResultListAdapter().getItem(0).getFirst());
        // Menu item 3001 clears the history; the wait needs both the stored entries and the shown
        // list to become empty.
        shadowOf(history).clickMenuItem(3001);
        waitFor(() -> JedService.get().getHistoryManager().getEntries().isEmpty()
                && history.getSearchResultListAdapter().getCount() == 0);
    }
}
