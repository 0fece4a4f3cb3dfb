/*
 * Opens a kanji's detail screen through the search from menu item 8, after installing the ksod-1.0
 * package, and checks the stroke diagram. The diagram item, id 3431, is expected for 木 and missing
 * for 猫. The draw dialog's step label, seek bar and play button are expected to move together.
 * Native graphics mode makes Robolectric run real drawing code rather than shadow stubs.
 */
package com.caltevik.jed;

import android.view.MenuItem;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.view.SearchResultListAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeOrderTest extends JedTestCase {

    /**
     * Position of the first KANJI-typed row in the result list, or -1 when there is none. A word
     * row can come before it.
     */
    private static int kanjiPosition(SearchActivity search) {
        SearchResultListAdapter adapter = search.getSearchResultListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            SearchResultItem item = adapter.getItem(i);
            if (CommonInfo.KANJI.equals(item.getType())) {
                return i;
            }
        }
        return -1;
    }

    private KanjiActivity openKanji(String kanji) throws Exception {
        MenuActivity menu = startMenu();
        install("ksod-1.0");
        shadowOf((android.widget.ListView) menu.findViewById(R.id.MenuList)).performItemClick(8);
        SearchActivity search = next(menu, SearchActivity.class);
        search.getProgressText().setText(kanji);
        // Waits for the kanji row itself, not just for the search to end, because the position is
        // clicked next.
        waitFor(() -> !search.isProgress() && kanjiPosition(search) >= 0);
        shadowOf(search.getListView()).performItemClick(kanjiPosition(search));
        return next(search, KanjiActivity.class);
    }

    /** The options menu's Show diagram item, or null when it is not offered. */
    private static MenuItem diagramItem(KanjiActivity kanji) {
        // A fresh menu on each call, filled by calling onCreateOptionsMenu directly, so findItem
        // sees only what the activity adds.
        RoboMenu menu = new RoboMenu(kanji);
        kanji.onCreateOptionsMenu(menu);
        return menu.findItem(3431);
    }

    @Test
    public void diagramPlaysAndStepsThroughStrokes() throws Exception {
        KanjiActivity kanji = openKanji("木");
        assertNotNull(diagramItem(kanji));
        shadowOf(kanji).clickMenuItem(3431);
        DrawDialog draw = next(kanji, DrawDialog.class);
        TextView step = draw.findViewById(R.id.Step);
        SeekBar seek = draw.findViewById(R.id.SeekBar);
        Button play = draw.findViewById(R.id.Start);
        // 木 has 4 strokes, so the dialog starts at 0/4 and the seek bar's maximum is 4. Two Next
        // clicks and one Prev give 2/4 and then 1/4, and the seek bar's progress follows the
        // label.
        assertEquals("0/4", step.getText().toString());
        assertEquals(4, seek.getMax());
        draw.findViewById(R.id.Next).performClick();
        draw.findViewById(R.id.Next).performClick();
        assertEquals("2/4", step.getText().toString());
        assertEquals(2, seek.getProgress());
        draw.findViewById(R.id.Prev).performClick();
        assertEquals("1/4", step.getText().toString());
        play.performClick();
        waitFor(() -> "Pause".equals(play.getText().toString()));
        play.performClick();
        waitFor(() -> "Play".equals(play.getText().toString()));
    }

    @Test
    public void noDiagramForKanjiWithoutStrokes() throws Exception {
        assertNull(diagramItem(openKanji("猫")));
    }
}
