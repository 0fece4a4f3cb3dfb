/*
 * Drives the radical picker, opened from menu item 9, with Robolectric at hdpi density. It checks
 * the kanji count shown in the info text, the size and colours of the radical cells, and that the
 * picked radicals carry over into a search listing the same kanji. find locates a radical's cell
 * in the view tree and waitForCount waits on the info text, so each step is checked only after the
 * screen has updated.
 */
package com.caltevik.jed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.japanese.radicals.Radical;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RadicalsTest extends JedTestCase {

    /**
     * Depth-first walk that returns the first view, in child order, whose tag is a Radical with
     * the given character, or null when none matches. The matched view is cast to TextView, so a
     * tagged view of any other class throws ClassCastException.
     */
    private static TextView find(View view, char radical) {
        if (view.getTag() instanceof Radical && ((Radical) view.getTag()).getCharacter() == radical) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), radical);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Compares the whole text, so count "5" matches only "Kanji: 5" and not "Kanji: 50".
     */
    private static void waitForCount(RadicalsActivity radicals, String count) throws Exception {
        TextView info = radicals.findViewById(R.id.RadicalSelectionInfo);
        waitFor(() -> ("Kanji: " + count).equals(info.getText().toString()));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void pickedRadicalsNarrowTheKanji() throws Exception {
        MenuActivity menu = startMenu();
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(9);
        RadicalsActivity radicals = next(menu, RadicalsActivity.class);
        waitForCount(radicals, "27");
        View table = radicals.findViewById(R.id.RadicalView);
        // large text at 1.5 pixels a point
        assertEquals(33f, find(table, '木').getTextSize(), 0.5f);
        find(table, '木').performClick();
        waitForCount(radicals, "5");
        // After picking 木 the count falls from 27 to 5, and the picked cell, 人 and 水 are each
        // expected to show a different colour: red, white and dark grey.
        assertEquals(Color.RED, find(table, '木').getCurrentTextColor());
        assertEquals(Color.WHITE, find(table, '人').getCurrentTextColor());
        assertEquals(Color.DKGRAY, find(table, '水').getCurrentTextColor());
        radicals.getRightButton().performClick();
        // the options opened before the list first shows, so their OK starts the first search
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(radicals).getNextStartedActivity()).setup();
        SearchActivity search = controller.get();
        search.getRightButton().performClick();
        waitFor(() -> search.findViewById(R.id.SearchOptionsDialog).getVisibility() == View.VISIBLE);
        // The window only gains focus while the options dialog is already visible, and OK is
        // pressed after that.
        controller.windowFocusChanged(true);
        search.findViewById(R.id.OptionsOK).performClick();
        // The result count is expected to equal the 5 shown on the radical screen.
        waitFor(() -> !search.isProgress() && search.getSearchResultListAdapter().getCount() == 5);
        List<String> kanji = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            kanji.add(search.getSearchResultListAdapter().getItem(i).getFirst());
        }
        assertEquals("[木, 本, 休, 林, 森]", kanji.toString());
        // Picking 人 as a second radical narrows the count to 1. Clicking it again unpicks it and
        // the count returns to 5, so a second click toggles the radical off.
        find(table, '人').performClick();
        waitForCount(radicals, "1");
        find(table, '人').performClick();
        waitForCount(radicals, "5");
    }
}
