/*
 * Gives screens long-press copy menus, driven by the tag on the pressed row or view. A CopyHolder
 * tag offers its expression, reading and meaning. When the expression is a single character that
 * JedService's SODReader reports as available, it also offers a diagram in DrawDialog. A String[]
 * tag offers each string or all of them, and a plain String offers one Copy item.
 * onCreateContextMenu resolves the tag and remembers it. onContextItemSelected resolves it again
 * the same way, falling back to the remembered tag, and writes the chosen text to the clipboard.
 */
package com.caltevik.jed.view;

import android.content.Intent;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.caltevik.jed.DrawDialog;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.SODReader;
import com.caltevik.utils.StringUtils;

/**
 * Extends EditorActivity, so screens using it also get the notepad drawer.
 */
public class DetailsCopyActivity extends EditorActivity {

    /**
     * Ids used only for CopyHolder tags; String[] items use their array indices instead, and the
     * handler branches on the tag type before reading any id, so the two sets never meet.
     */
    private static final int COPY_KANJI = 2000;

    private static final int COPY_READING = 2001;

    private static final int COPY_MEANING = 2002;

    private static final int SHOW_DRAWING = 2003;

    /** The tag the last context menu was built from, for views that give no menu info. */
    private Object contextTag;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // The cast requires any non-null menu info to be adapter info; for a view registered on
        // its own the info is null and the view's tag is used.
        final AdapterView.AdapterContextMenuInfo adMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Object tag = null;
        if (adMenuInfo != null && adMenuInfo.targetView != null) {
            tag = adMenuInfo.targetView.getTag();
        } else if (v != null) {
            tag = v.getTag();
        }
        // Kept for onContextItemSelected, which gets no view and, outside adapters, no menu info.
        contextTag = tag;

        // Clearing first keeps items from another registration out of this menu.
        menu.clear();

        if (tag instanceof CopyHolder) {
            final CopyHolder ch = (CopyHolder) tag;
            final boolean hasExpression = !isEmpty(ch.getExpression());

            if (hasExpression) {
                menu.add(0, COPY_KANJI, 0, "Copy kanji");
            }

            // A null or empty field gets no item, so a holder with only a meaning shows just Copy
            // meaning.
            if (!isEmpty(ch.getReading())) {
                menu.add(0, COPY_READING, 0, "Copy reading");
            }
            if (!isEmpty(ch.getMeaning())) {
                menu.add(0, COPY_MEANING, 0, "Copy meaning");
            }

            // The diagram is offered only for a one-character expression, which the handler relies
            // on when it takes charAt(0).
            if (hasExpression && ch.getExpression().length() == 1) {

                final char c = ch.getExpression().charAt(0);
                SODReader reader = JedService.get().getSODReader();
                if (reader != null && reader.isAvailable(c)) {
                    menu.add(0, SHOW_DRAWING, 0, "Show diagram");
                }
            }

        } else if (tag instanceof String[]) {
            final String[] tags = (String[]) tag;

            // Copy All uses id -1 so it cannot collide with indices 0 to n-1; it appears only when
            // there are two or more strings.
            if (tags.length > 1) {
                menu.add(0, -1, 0, "Copy All");
            }
            for (int i = 0; i < tags.length; i++) {
                // A 30-character string is labelled with its first 20 characters; the clipboard
                // still receives the whole string.
                final int length = tags[i].length() > 20 ? 20 : tags[i].length();
                final String item = "Copy \"" + tags[i].substring(0, length) + "\"";
                menu.add(0, i, 0, item);
            }
        } else if (tag instanceof String) {
            menu.add(0, 0, 0, "Copy");
        }
    }

    private static boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    /**
     * Returns true for any item on String or String[] tags. For a CopyHolder it returns true only
     * on the four known ids, and otherwise false.
     */
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final Object tag = menuInfo != null && menuInfo.targetView != null
                ? menuInfo.targetView.getTag() : contextTag;
        final ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        boolean handled = false;
        if (tag instanceof String[]) {
            handled = true;
            final int menuId = item.getItemId();
            final String[] tags = (String[]) tag;
            String toCopy = "";
            // Tags {"a","b"} with id -1 copy "a, b"; an id outside 0 to length-1 copies the empty
            // string.
            if (menuId == -1) {
                toCopy = StringUtils.concat(tags, ", ");
            } else if (menuId < tags.length && menuId >= 0) {
                toCopy = tags[menuId];
            }

            cm.setText(toCopy);

        } else if (tag instanceof String) {
            cm.setText(tag.toString());
            handled = true;
        } else if (tag instanceof CopyHolder) {
            final CopyHolder holder = (CopyHolder) tag;
            switch (item.getItemId()) {
            case COPY_KANJI:
                cm.setText(holder.getExpression());
                return true;
            case COPY_READING:
                cm.setText(holder.getReading());
                return true;
            case COPY_MEANING:
                cm.setText(holder.getMeaning());
                return true;
            case SHOW_DRAWING:
                Intent intent = new Intent(DetailsCopyActivity.this, DrawDialog.class);
                intent.putExtra(DrawDialog.KANJI, holder.getExpression().charAt(0));
                startActivity(intent);
                return true;
            }
        }
        return handled;
    }

    /**
     * Value carrier set as a view tag. The three text fields feed the menu and clipboard, while
     * original is stored alongside but never read by this activity.
     */
    public static class CopyHolder {
        private String expression;

        private String reading;

        private String meaning;
        
        private Object original;

        public CopyHolder(String expression, String reading, String meaning, Object original) {
            super();
            this.expression = expression;
            this.reading = reading;
            this.meaning = meaning;
            this.original = original;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public String getReading() {
            return reading;
        }

        public void setReading(String reading) {
            this.reading = reading;
        }

        public String getMeaning() {
            return meaning;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }

        public Object getOriginal() {
            return original;
        }

        public void setOriginal(Object original) {
            this.original = original;
        }
    }
}
