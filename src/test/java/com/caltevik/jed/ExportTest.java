/*
 * Exports a tag holding two entries, first into a deck database file and then as CSV to an upload
 * endpoint run by the test host. tagList installs the dictionary, saves the tag, tags both entries
 * by id and opens the tag list with that tag's checkbox ticked. answer fills in and confirms the
 * latest text dialog, then runs pending main-thread work. Results are read back from toasts, from
 * the written database and from the uploaded body.
 */
package com.caltevik.jed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.TagManager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExportTest extends JedTestCase {

    /** The tag list with "animals" (犬, 猫) selected. */
    private TagListActivity tagList() throws Exception {
        MenuActivity menu = startMenu();
        TagManager tags = JedService.get().getTagManager();
        tags.saveTag("animals");
        for (int id : new int[] {dog(), cat()}) {
            tags.tagEntry(new String[] {"animals"}, id);
        }
        // Row 2 of the launcher list opens the tag list.
        shadowOf((ListView) menu.findViewById(R.id.MenuList)).performItemClick(2);
        TagListActivity tagList = next(menu, TagListActivity.class);
        ListView list = tagList.findViewById(R.id.tagList);
        ((android.widget.CheckBox) list.getAdapter().getView(0, null, list)).setChecked(true);
        return tagList;
    }

    private static int id(String writing) {
        // Scans entry ids upward from 0 with no bound and ends only on a header whose first
        // writing matches, so a writing that is never found keeps the loop running.
        for (int id = 0; ; id++) {
            if (writing.equals(JedService.get().getHeaderByEntryId(id).getFirst())) {
                return id;
            }
        }
    }

    private static int dog() {
        return id("犬");
    }

    private static int cat() {
        return id("猫");
    }

    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button posted, before the test reads any
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ankiDeckHoldsAFactAndTwoCardsAnEntry() throws Exception {
        TagListActivity tagList = tagList();
        File deck = new File(tagList.getCacheDir(), "animals.anki");
        tagList.onContextItemSelected(new RoboMenuItem(TagListActivity.MENU_EXPORT_TAG_ANKI));
        answer(deck.getAbsolutePath());
        // Four cards for two entries, which is two cards per entry.
        waitFor(() -> "Created deck with 4 cards!".equals(ShadowToast.getTextOfLatestToast()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(deck.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by fact and then by field ordinal gives each entry's three fields in a fixed
        // order; here the fact for 猫 comes before the one for 犬.
        Cursor c = db.rawQuery("select value from fields order by factId, ordinal", null);
        StringBuilder fields = new StringBuilder();
        while (c.moveToNext()) {
            fields.append(c.getString(0)).append('|');
        }
        c.close();
        assertEquals("猫|cat|猫[ねこ]|犬|dog|犬[いぬ]|", fields.toString());
        c = db.rawQuery("select factCount, cardCount from decks", null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        assertEquals(4, c.getInt(1));
        c.close();
        db.close();

        // Exporting again to the same path does not write the deck again; a dialog reports that
        // the file exists.
        tagList.onContextItemSelected(new RoboMenuItem(TagListActivity.MENU_EXPORT_TAG_ANKI));
        answer(deck.getAbsolutePath());
        assertEquals("This file already exists.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void googleDocsGetsTheTaggedEntriesAsCsv() throws Exception {
        TagListActivity tagList = tagList();
        tagList.onContextItemSelected(new RoboMenuItem(TagListActivity.MENU_EXPORT_TAG_GOOGLE));
        ExportActivity export = next(tagList, ExportActivity.class);
        File uploads = new File(Host.SITE, "uploads");
        // The upload folder is counted first, because the file this export writes is expected to
        // be named after that count.
        int before = uploads.exists() ? uploads.list().length : 0;
        ((EditText) export.findViewById(R.id.loginText)).setText("user@example.com");
        export.findViewById(R.id.upload).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With the password field still empty, the first upload fails with the general error
        // toast.
        assertEquals("An error occurred during the export.", ShadowToast.getTextOfLatestToast());

        ((EditText) export.findViewById(R.id.passwordText)).setText("secret");
        export.findViewById(R.id.upload).performClick();
        waitFor(() -> "Data successfully exported.".equals(ShadowToast.getTextOfLatestToast()));
        File upload = new File(uploads, before + ".txt");
        String body = new String(Files.readAllBytes(upload.toPath()), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("<title>animals</title>"));
        // The CSV part has one quoted line per entry with writing, reading and meaning, 猫 first;
        // rows end with LF while the part headers use CRLF.
        assertTrue(body, body.contains("Content-Type: text/csv\r\n\r\n\"猫\",\"ねこ\","));
        assertTrue(body, body.contains("\"cat\"\n\"犬\",\"いぬ\","));

        // an entry that the dictionary no longer holds
        JedService.get().getTagManager().tagEntry(new String[] {"animals"}, 100000);
        export.findViewById(R.id.upload).performClick();
        waitFor(() -> "An error occurred during the export.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
