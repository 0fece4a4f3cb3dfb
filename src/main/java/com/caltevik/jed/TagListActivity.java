/*
 * Lists the stored tags as checkboxes labelled with their counts. The selection is kept in a map
 * keyed by tag name, so it survives each rebuild of the list. When the selected tags hold at least
 * one item, the Show button is enabled and the bottom menu slides in. Show opens a tag search for
 * the selected names, and Export offers a context menu with Anki or Google export; a long press on
 * a row offers delete or rename. The Anki export runs in an AsyncTask that collects the entries of
 * the selected tags into a deck, and the task is cancelled when the activity pauses.
 */
package com.caltevik.jed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caltevik.japanese.Entry;
import com.caltevik.jed.export.anki.JapaneseAnkiDeck;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.Tag;
import com.caltevik.jed.service.TagManager;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.jed.view.Name;
import com.caltevik.jed.view.TitleBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagListActivity extends TitleBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "Tag";

    /**
     * Context-menu item ids; they only need to be distinct so the switch in onContextItemSelected
     * can tell them apart.
     */
    protected static final int MENU_DELETE_TAG = 345;
    protected static final int MENU_RENAME_TAG = 346;
    protected static final int MENU_EXPORT_TAG_GOOGLE = 347;
    protected static final int MENU_EXPORT_TAG_ANKI = 348;

    /**
     * Set by updateTagList, which onCreate calls; getSelectedTags iterates it, so it needs that
     * call to have happened first.
     */
    protected List<Tag> tags = null;
    protected ArrayAdapter<Tag> listAdapter;

    /**
     * Selection by tag name. Entries are not cleared on reload, so a tag stays checked after
     * updateTagList. A renamed tag's entry stays under its old name, so the new name starts out
     * unchecked.
     */
    protected Map<String, Boolean> checked = new HashMap<>();

    protected Button showButton;
    protected LinearLayout menu;
    protected Button exportButton;

    protected CreateAnkiFile createAnkiFile;

    public boolean isSelected(Tag tag) {
        // A name that is missing from the map counts as unselected, which avoids unboxing null.
        Boolean isSelected = checked.get(tag.getName());
        return isSelected != null && isSelected;
    }

    public String[] getSelectedTags() {
        List<String> selected = new ArrayList<>();

        for (Tag tag : tags) {
            if (isSelected(tag)) {
                selected.add(tag.getName());
            }
        }

        // Names come out in list order; with nothing selected the array is empty.
        return selected.toArray(new String[] {});
    }

    protected List<Tag> getTagList() {
        TagManager tm = JedService.get().getTagManager();
        return tm.listTags();
    }

    /**
     * The adapter has notify-on-change turned off, so the clear and add calls below do not redraw;
     * the single notifyDataSetChanged afterwards does.
     */
    protected synchronized void updateTagList() {
        tags = getTagList();

        listAdapter.clear();
        for (Tag tag : tags) {
            listAdapter.add(tag);
        }
        listAdapter.notifyDataSetChanged();

        // Counts may have changed, for example after a delete, so the button and menu state is
        // recomputed.
        updateButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.state_tag_list);
        setTitle("JED - Tags");

        View pr = getProgressText();
        if (pr != null) {
            pr.setVisibility(View.INVISIBLE);
        }

        showButton = (Button) findViewById(R.id.Show);
        showButton.setOnClickListener(this);

        ListView tagList = (ListView) findViewById(R.id.tagList);
        tagList.setEmptyView(findViewById(R.id.emptyList));
        listAdapter = new TagListAdapter();
        tagList.setAdapter(listAdapter);
        // Row views also register this listener in getView; both routes lead to the delete and
        // rename menu in onCreateContextMenu.
        tagList.setOnCreateContextMenuListener(this);

        menu = (LinearLayout) findViewById(R.id.Menu);

        exportButton = (Button) findViewById(R.id.Export);
        // Registering the button lets openContextMenu in onClick show the export menu;
        // onCreateContextMenu recognises it by comparing the view with exportButton.
        registerForContextMenu(exportButton);
        exportButton.setOnClickListener(this);

        getLeftButton().setText(R.string.button_back);
        getLeftButton().setOnClickListener(this);
        getRightButton().setVisibility(View.GONE);

        updateTagList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancel ongoing deck creation
        if (createAnkiFile != null) {
            // cancel(true) leads to onCancelled, which dismisses the progress dialog and calls
            // interrupt on the Anki manager.
            createAnkiFile.cancel(true);
            createAnkiFile = null;
        }
    }

    protected void updateView(ViewHolder viewHolder) {
        // The label reads as the name followed by the count, for example "verbs (12)".
        viewHolder.checkbox.setText(viewHolder.tag.getName() + " (" +
                viewHolder.tag.getCount() + ")");

        Boolean hasChecked = checked.get(viewHolder.tag.getName());
        boolean isChecked = hasChecked != null
                ? hasChecked
                : false;
        // viewHolder.tag is already bound to this row's tag, so if setChecked fires
        // onCheckedChanged on a recycled row, it writes back the value just read under the same
        // name.
        viewHolder.checkbox.setChecked(isChecked);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ViewHolder vh = (ViewHolder) buttonView.getTag();
        // The new state is stored by name and the buttons are refreshed from it.
        checked.put(vh.tag.getName(), isChecked);

        updateButtons();
    }

    protected void updateButtons() {
        // Adds up the item counts of the selected tags. For example, selecting tags with counts 3
        // and 0 gives 3 and enables Show, while selecting only empty tags leaves 0 and hides the
        // menu.
        int sum = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Tag t = listAdapter.getItem(i);
            if (isSelected(t)) {
                sum += t.getCount();
            }
        }

        boolean isEnabled = sum > 0;
        showButton.setEnabled(isEnabled);

        if (isEnabled) {
            // The slide-in plays only when the menu changes from hidden to visible, so repeated
            // calls do not replay it.
            boolean anim = menu.getVisibility() != View.VISIBLE;
            menu.setVisibility(View.VISIBLE);
            if (anim) {
                menu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
            }
        } else {
            // INVISIBLE counts as shown here, so the slide-out plays unless the menu was already
            // GONE.
            boolean wasShown = menu.getVisibility() != View.GONE;
            menu.setVisibility(View.GONE);
            if (wasShown) {
                Animation out = AnimationUtils.loadAnimation(this, R.anim.pull_down_out);
                menu.startAnimation(out);
            }
        }

        // Rows are redrawn so their labels and checkboxes match the current state.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Items depend on which view opened the menu: the export button gets export targets, and
        // tag rows get delete and rename.
        menu.clear();
        if (v == exportButton) {
            menu.setHeaderTitle(R.string.menu_export_to);
            menu.add(0, MENU_EXPORT_TAG_ANKI, 0, R.string.menu_export_to_anki);
            menu.add(0, MENU_EXPORT_TAG_GOOGLE, 1, R.string.menu_export_to_gdocs);
        } else {
            menu.setHeaderTitle(R.string.menu_tag_menu);
            menu.add(0, MENU_DELETE_TAG, 0, R.string.menu_tag_delete);
            menu.add(0, MENU_RENAME_TAG, 1, R.string.menu_tag_rename);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Row position info is only used by the delete and rename cases; the export items do not
        // read it.
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        String[] tagNames;
        Tag tagToDelete;
        Tag tagToRename;

        switch (item.getItemId()) {
        case MENU_DELETE_TAG:
            // The position indexes the adapter, which updateTagList fills in the same order as
            // tags.
            tagToDelete = listAdapter.getItem(menuInfo.position);
            JedService.get().getTagManager().deleteTag(tagToDelete.getName());
            updateTagList();
            break;
        case MENU_RENAME_TAG:
            tagToRename = listAdapter.getItem(menuInfo.position);
            // Renaming reuses the create dialog, with the old name passed in.
            createTagDialog(tagToRename.getName());
            break;
        case MENU_EXPORT_TAG_GOOGLE:
            tagNames = getSelectedTags();
            activate(Name.EXPORT, tagNames);
            break;
        case MENU_EXPORT_TAG_ANKI:
            createAnkiDialog();
            break;
        default:
            break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == showButton) {
            doOnSelect();
        } else if (v == exportButton) {
            // A plain click on Export opens the same context menu that was registered for it in
            // onCreate.
            openContextMenu(v);
        } else if (v == getLeftButton()) {
            finish();
        }
    }

    public void doOnSelect() {
        String[] tagNames = getSelectedTags();
        activate(Name.SEARCH_TAGS, tagNames);
    }

    /**
     * Asks for an output path, prefilled from OptionsManager.getPath. On OK the path is saved
     * first, so it is kept for next time even if no export starts. isValidAnkiFile always returns
     * null, so the check always passes. An existing file is never overwritten: the user gets a
     * message and no task starts.
     */
    private void createAnkiDialog() {
        FrameLayout fl = new FrameLayout(this);
        final EditText input = new EditText(this);
        input.setGravity(android.view.Gravity.CENTER);
        fl.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        input.setText(OptionsManager.getPath());
        AlertDialog ad = new AlertDialog.Builder(this)
                .setView(fl)
                .setTitle(R.string.message_anki_path)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String text = input.getText().toString();

                        OptionsManager.setPath(text);

                        String error = isValidAnkiFile(text);
                        if (error == null) {
                            try {
                                // Any earlier export is cancelled before a new one starts or the
                                // existing-file message appears.
                                if (createAnkiFile != null) {
                                    createAnkiFile.cancel(true);
                                }

                                if (new File(text).exists()) {
                                    new AlertDialog.Builder(TagListActivity.this).setMessage(
                                            R.string.message_file_exists).setNeutralButton(
                                            R.string.button_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                } else {
                                    // execute returns the task itself; the reference is kept so
                                    // onPause and a later export can cancel it.
                                    createAnkiFile = (CreateAnkiFile) new CreateAnkiFile()
                                            .execute(text);
                                }
                            } catch (Exception e) {
                                // Failures while cancelling or starting the task are reported
                                // through the same error message as validation errors.
                                error = e.getMessage();
                            }
                        }

                        if (error != null) {
                            showErrorMessage(null, error);
                        }
                    }

                    private String isValidAnkiFile(String text) {
                        return null;
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();

        ad.show();
    }

    /**
     * A null oldName means create, with "Tag" as the default text; otherwise the tag is renamed.
     * Validation and TagManager failures are shown as an error message. If an exception has a null
     * message, error stays null and nothing is shown.
     */
    protected void createTagDialog(final String oldName) {
        FrameLayout fl = new FrameLayout(this);
        final EditText input = new EditText(this);
        input.setGravity(android.view.Gravity.CENTER);
        fl.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        final boolean isCreating = oldName == null;
        input.setText(isCreating ? "Tag" : oldName);
        AlertDialog ad = new AlertDialog.Builder(this)
                .setView(fl)
                .setTitle(R.string.message_enter_tag_name)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String text = input.getText().toString();
                        String error = isValid(text);
                        if (error == null) {
                            try {
                                TagManager tm = JedService.get().getTagManager();
                                if (isCreating) {
                                    tm.saveTag(text);
                                } else {
                                    tm.renameTag(oldName, text);
                                }
                                // The list is reloaded so the new or renamed tag appears with its
                                // count.
                                d.dismiss();
                                updateTagList();
                            } catch (Exception e) {
                                error = e.getMessage();
                            }
                        }

                        if (error != null) {
                            showErrorMessage(null, error);
                        }
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();

        ad.show();
    }

    private String isValid(String text) {
        String result = null;

        // Names that are only whitespace, such as "  ", are rejected. Names that pass are saved
        // untrimmed.
        if (text == null || "".equals(text.trim())) {
            result = "Invalid tag name!";
        }

        return result;
    }

    private class TagListAdapter extends ArrayAdapter<Tag> {
        public TagListAdapter() {
            super(TagListActivity.this, R.layout.tag_list_item);
            // Notification is turned off so the clear and add calls in updateTagList do not redraw
            // once per item.
            this.setNotifyOnChange(false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Listeners and the holder are set up only when a row is first inflated; recycled rows
            // reuse them.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.tag_list_item, null);
                v.setOnCreateContextMenuListener(TagListActivity.this);
                final ViewHolder viewHolder = new ViewHolder();

                viewHolder.checkbox = (CheckBox) v.findViewById(R.id.bcheck);
                viewHolder.checkbox.setOnCheckedChangeListener(TagListActivity.this);

                v.setTag(viewHolder);
            }

            final ViewHolder viewHolder = (ViewHolder) v.getTag();
            Tag tag = this.getItem(position);
            // The holder is rebound to this position's tag before updateView, so checkbox events
            // refer to the tag now shown.
            viewHolder.tag = tag;

            updateView(viewHolder);

            return v;
        }
    }

    protected static class ViewHolder {
        Tag tag;
        CheckBox checkbox;
    }

    /**
     * Takes the output path as args[0] and returns the card count from createDeck, or 0 if any
     * step throws.
     */
    private class CreateAnkiFile extends AsyncTask<String, Void, Integer> {
        /**
         * The dialog is shown in onPreExecute and cannot be cancelled by the user; it is dismissed
         * in onPostExecute or onCancelled.
         */
        private final ProgressDialog dialog = new ProgressDialog(TagListActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(OSUtils.getString(R.string.message_create_anki_file));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... args) {
            Integer result;

            try {
                // The selection is read when the task runs, not when the path was entered.
                String[] tagNames = getSelectedTags();
                List<Integer> entryIds = JedService.get().getTagManager().getEntriesByTags(tagNames);
                JapaneseAnkiDeck deck = new JapaneseAnkiDeck();
                for (Integer entryId : entryIds) {
                    Entry entry = JedService.get().getEntryById(entryId);
                    deck.add(entry);
                }

                result = JedService.get().getAnkiManager().createDeck(args[0], deck);
            } catch (Exception e) {
                OSUtils.error(e, "Error during deck generation");
                // A failure is logged and reported to the user as a deck of 0 cards.
                result = 0;
            }

            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            JedService.get().getAnkiManager().interrupt();
        }

        @Override
        protected void onPostExecute(Integer cardsCreated) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // The message reads, for example, "Created deck with 12 cards!".
            Toast.makeText(TagListActivity.this, "Created deck with " + cardsCreated + " cards!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
