/*
 * Reuses the tag list as a dialog for tagging one entry, whose id comes from the intent. The list
 * holds tags listed for that entry, and a tag is checked when its count is 1. Save and doOnSelect
 * store the checked names on the entry through tagEntry and close the dialog; Add opens the
 * create-tag dialog, and Cancel closes without saving. The title bar and the bottom menu are
 * hidden, and button updates are disabled.
 */
package com.caltevik.jed;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.Tag;

import java.util.List;

public class TagListDialog extends TagListActivity {
    public static final String DATA_ENTRY_ID = "entryId";

    /**
     * -1 means the intent carried no id; Save then does nothing.
     */
    private int entryId = -1;
    protected Button saveButton;
    protected Button cancelButton;
    protected Button addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is read before super.onCreate, because that call runs updateTagList and with it
        // getTagList, which needs entryId.
        entryId = getIntent().getIntExtra(DATA_ENTRY_ID, -1);

        // The window feature has to be requested before super.onCreate sets the content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        findViewById(R.id.Menu).setVisibility(View.GONE);

        findViewById(R.id.Buttons).setVisibility(View.VISIBLE);

        saveButton = (Button) findViewById(R.id.Save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        addButton = (Button) findViewById(R.id.Add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.Cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
        } else if (v == addButton) {
            createTagDialog(null);
        } else if (v == saveButton && entryId != -1) {
            JedService.get().getTagManager().tagEntry(getSelectedTags(), entryId);

            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        findViewById(R.id.TitleBar).setVisibility(View.GONE);
    }

    @Override
    public void doOnSelect() {
        JedService.get().getTagManager().tagEntry(getSelectedTags(), entryId);
        finish();
    }

    @Override
    protected List<Tag> getTagList() {
        return JedService.get().getTagManager().listTags(entryId);
    }

    @Override
    protected void updateView(ViewHolder viewHolder) {
        // Each bind sets both the checkbox and the map entry from the tag's count, replacing any
        // earlier value stored in checked.
        boolean isChecked = viewHolder.tag.getCount() == 1;
        checked.put(viewHolder.tag.getName(), isChecked);
        viewHolder.checkbox.setChecked(isChecked);
        viewHolder.checkbox.setText(viewHolder.tag.getName());
    }

    /**
     * Overridden so that checking tags never shows the menu hidden in onCreate.
     */
    @Override
    protected void updateButtons() {
        // Nothing to do
    }
}
