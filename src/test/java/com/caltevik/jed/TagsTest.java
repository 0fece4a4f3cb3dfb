/*
 * Covers tags. It creates a tag from an entry screen and applies it, checks that blank and
 * duplicate names are refused, and uses the tag list screen to show, rename and delete tags.
 * enterName fills the newest alert dialog and confirms it. row builds a list row to read or check.
 * tags() renders the TagManager's tags as "name:count" pairs, so the stored state can be compared
 * as one string.
 */
package com.caltevik.jed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.Tag;
import com.caltevik.jed.service.TagManager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TagsTest extends JedTestCase {

    /** Types the name into the open name dialog and presses OK. */
    private static void enterName(String name) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Expects the dialog's custom view to be a FrameLayout whose first child is the EditText;
        // any other layout throws ClassCastException.
        EditText input = (EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        input.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so that the effects of OK are in place before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CheckBox row(ListView list, int position) {
        // Builds a new row view each call, with nothing to reuse. Checking that view's box reaches
        // the screen only through its listener, as the tag list test relies on.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.bcheck);
    }

    private static String tags() {
        StringBuilder sb = new StringBuilder();
        for (Tag tag : JedService.get().getTagManager().listTags()) {
            sb.append(tag.getName()).append(':').append(tag.getCount()).append(' ');
        }
        // Drops the trailing space; with no tags the result is "".
        return sb.toString().trim();
    }

    @Test
    public void entryIsTaggedFromItsScreen() throws Exception {
        EntryActivity entry = DetailsTest.open("inu", 0, EntryActivity.class);
        entry.getRightButton().performClick();
        TagListDialog dialog = next(entry, TagListDialog.class);
        dialog.findViewById(R.id.Add).performClick();
        enterName("animals");
        ListView list = dialog.findViewById(R.id.tagList);
        assertEquals(1, list.getAdapter().getCount());
        CheckBox animals = row(list, 0);
        assertEquals("animals", animals.getText().toString());
        animals.setChecked(true);
        dialog.findViewById(R.id.Save).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("animals:1", tags());
        // Saving the tags is also expected to leave exactly one history entry.
        assertEquals(1, JedService.get().getHistoryManager().getEntries().size());
    }

    @Test
    public void emptyOrTakenNamesAreRefused() throws Exception {
        EntryActivity entry = DetailsTest.open("inu", 0, EntryActivity.class);
        JedService.get().getTagManager().saveTag("animals");
        entry.getRightButton().performClick();
        TagListDialog dialog = next(entry, TagListDialog.class);
        dialog.findViewById(R.id.Add).performClick();
        enterName(" ");
        // A name of one space is refused with this message and nothing is created.
        assertEquals("Invalid tag name!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        dialog.findViewById(R.id.Add).performClick();
        enterName("animals");
        // The test checks only that the shown message contains UNIQUE. The count staying at
        // animals:0 shows neither attempt added or applied a tag.
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("UNIQUE"));
        assertEquals("animals:0", tags());
    }

    @Test
    public void tagListShowsRenamesAndDeletes() throws Exception {
        MenuActivity menu = startMenu();
        TagManager tags = JedService.get().getTagManager();
        tags.saveTag("animals");
        tags.saveTag("empty");
        tags.tagEntry(new String[] {"animals"}, 1);
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(2);
        TagListActivity tagList = next(menu, TagListActivity.class);
        ListView list = tagList.findViewById(R.id.tagList);
        // Entry id 1 is tagged, so the row shows a count of 1. Row 0 is "animals", ahead of
        // "empty". The action bar stays hidden until a row is checked.
        assertEquals("animals (1)", row(list, 0).getText().toString());
        assertEquals(View.GONE, tagList.findViewById(R.id.Menu).getVisibility());
        row(list, 0).setChecked(true);
        assertEquals(View.VISIBLE, tagList.findViewById(R.id.Menu).getVisibility());
        tagList.findViewById(R.id.Show).performClick();
        SearchActivity search = next(tagList, SearchActivity.class);
        waitFor(() -> !search.isProgress() && search.getSearchResultListAdapter().getCount() == 1);
        // The tagged entry, id 1, comes back from the search as 本.
        assertEquals("本", search.getSearchResultListAdapter().getItem(0).getFirst());

        // The rename turns row 0 into "things", which tags() then lists after "empty". The delete,
        // again at row 0, removes "empty", and the list shrinks to one row.
        tagList.onContextItemSelected(item(TagListActivity.MENU_RENAME_TAG, list, 0));
        enterName("things");
        assertEquals("empty:0 things:1", tags());
        tagList.onContextItemSelected(item(TagListActivity.MENU_DELETE_TAG, list, 0));
        assertEquals("things:1", tags());
        assertEquals(1, list.getAdapter().getCount());
    }

    private static RoboMenuItem item(int id, final ListView list, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The position doubles as the row id, and onContextItemSelected reads the row from
                // this info.
                return new AdapterView.AdapterContextMenuInfo(list, position, position);
            }
        };
    }
}
