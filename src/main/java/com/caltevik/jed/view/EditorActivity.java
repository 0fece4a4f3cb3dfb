/*
 * Adds a notepad in a sliding drawer to any screen extending it; the layout must contain the
 * notepadDrawer and notepad views that onStart looks up. The text is read from default shared
 * preferences in onStart and written back in onPause. Opening the drawer, for example from the
 * Notepad menu item, focuses the editor with the cursor near the end. Back closes an open drawer
 * instead of leaving the screen.
 */
package com.caltevik.jed.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SlidingDrawer;

import com.caltevik.jed.R;

public class EditorActivity extends TitleBarActivity {

    private static final int NOTEPAD_MENU = 1234;

    /**
     * Key in the default preferences, so every screen built on this class shares one note.
     */
    private static final String TEXT = "com.caltevik.jed.savedText";

    /**
     * Both are looked up in onStart; a layout without either id leaves them null, and onStart then
     * fails.
     */
    SlidingDrawer slidingDrawer;

    LinedEditText editor;

    protected void onStart() {
        super.onStart();
        slidingDrawer = (SlidingDrawer) findViewById(R.id.notepadDrawer);
        editor = (LinedEditText) findViewById(R.id.notepad);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final String value = sp.getString(TEXT, "");
        editor.setText(value);

        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                editor.requestFocus();

                final String text = editor.getText().toString();
                int length = text.length();

                final String newText;
                // "abc" becomes "abc\n" with the cursor at 3, and "abc\n" stays as it is with the
                // cursor also at 3: the cursor always lands just before a final newline.
                if (!text.endsWith("\n")) {
                    newText = text + "\n";
                } else {
                    length = length - 1;
                    newText = text;
                }

                editor.setText(newText);
                editor.setSelection(length);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor edit = sp.edit();

        edit.putString(TEXT, editor.getText().toString());
        // commit writes synchronously, so the next screen's onStart reads the saved text.
        edit.commit();
    }

    /**
     * Returns true whatever super returns; Notepad is added after the base About and Settings
     * items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, NOTEPAD_MENU, 0, "Notepad").setIcon(android.R.drawable.ic_menu_edit);

        return true;
    }

    /**
     * Every item still goes on to super, which routes options items to onOptionsItemSelected,
     * where this id matches no case.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case NOTEPAD_MENU:
            if (!slidingDrawer.isOpened()) {
                slidingDrawer.animateOpen();
            } else {
                slidingDrawer.animateClose();
            }
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only the key-down of Back is consumed while the drawer is open; every other event takes
        // the normal path.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && slidingDrawer.isOpened()) {
            slidingDrawer.animateClose();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
