/*
 * Checks the word search screen: lookups by romaji, kana, kanji and English, a search limited to
 * one category, the options dialog and its lasting effect, and paging as the list scrolls. type
 * enters text through the progress text field and waits until no search is in progress. results
 * reads each adapter item's first writing, in list order, so assertions compare whole ordered
 * lists.
 */
package com.caltevik.jed;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.jed.view.SearchResultListAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends JedTestCase {

    private static List<String> results(SearchActivity search) {
        SearchResultListAdapter adapter = search.getSearchResultListAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SearchResultItem item = adapter.getItem(i);
            texts.add(item.getFirst());
        }
        return texts;
    }

    private SearchActivity open(int menuPosition) throws Exception {
        MenuActivity menu = startMenu();
        ListView list = menu.findViewById(R.id.MenuList);
        shadowOf(list).performItemClick(menuPosition);
        return next(menu, SearchActivity.class);
    }

    private static void type(SearchActivity search, String text) throws Exception {
        // The search is started by the text change itself; no button is pressed.
        search.getProgressText().setText(text);
        waitFor(() -> !search.isProgress());
    }

    @Test
    public void typedWordsFindEntries() throws Exception {
        SearchActivity search = open(1);
        type(search, "taberu");
        // The romaji reading finds both the word 食べる and the kanji 食. The kana たべた finds the
        // inflected form 食べた. 猫 gives two rows with the same writing.
        assertEquals("[食べる, 食]", results(search).toString());
        type(search, "たべた");
        assertEquals("[食べた]", results(search).toString());
        type(search, "猫");
        assertEquals("[猫, 猫]", results(search).toString());
        type(search, "eat");
        assertEquals("[食べる, 食]", results(search).toString());
        // Adding "to" drops the kanji 食 that "eat" alone also found. Clearing the text empties the
        // list.
        type(search, "to eat");
        assertEquals("[食べる]", results(search).toString());
        type(search, "");
        assertEquals("[]", results(search).toString());
    }

    @Test
    public void categoryRowSearchesItsEntries() throws Exception {
        MenuActivity menu = startMenu();
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(6);
        SubMenuActivity categories = next(menu, SubMenuActivity.class);
        ListView rows = categories.findViewById(R.id.SubMenuList);
        TextView caption = rows.getAdapter().getView(1, null, rows).findViewById(R.id.list_complex_caption);
        // The caption is built by the adapter's getView for row 1, with no view to reuse.
        assertEquals("11 verbs", caption.getText().toString());
        shadowOf(rows).performItemClick(1);
        SearchActivity search = next(categories, SearchActivity.class);
        assertEquals("Search in all verbs", search.getProgressText().getHint().toString());
        type(search, "taberu");
        // The same "taberu" that gives two rows in the full search gives only 食べる here, because
        // this search is limited to the category's entries.
        assertEquals("[食べる]", results(search).toString());
    }

    @Test
    public void optionsRestrictAndAreKept() throws Exception {
        SearchActivity search = open(1);
        type(search, "sushi");
        assertEquals("[鮨]", results(search).toString());
        search.getRightButton().performClick();
        waitFor(() -> search.findViewById(R.id.SearchOptionsDialog).getVisibility() == View.VISIBLE);
        ((CheckBox) search.findViewById(R.id.OnlyCommon)).setChecked(true);
        search.findViewById(R.id.OptionsOK).performClick();
        waitFor(() -> search.findViewById(R.id.SearchOptionsDialog).getVisibility() != View.VISIBLE
                && !search.isProgress());
        assertEquals("[]", results(search).toString());
        // The right button turns red while an option is on. The OnlyCommon choice is expected to
        // be stored in OptionsManager, not only in the dialog.
        assertEquals(Color.RED, search.getRightButton().getCurrentTextColor());
        assertTrue(OptionsManager.getIsCommon());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        SearchActivity search = open(1);
        type(search, "number");
        assertEquals(50, results(search).size());
        // The first page holds 50 rows. Selecting the last one, index 49, is expected to load the
        // rest, here 10 more, ending with 六十 at index 59.
        search.getListView().setSelection(49);
        waitFor(() -> !search.isProgress() && results(search).size() == 60);
        assertEquals("六十", results(search).get(59));
    }
}
