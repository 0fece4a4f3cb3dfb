/*
 * Shows the details of one kanji, looked up by the id in the DATA_KANJI extra, in a list built by
 * KanjiDetailsAdapter, and records the lookup in the history manager on create. The right title
 * button, or a menu item when the title bar is hidden, opens TagListDialog for the same id. A
 * diagram menu item that opens DrawDialog appears only when the SOD reader exists and reports the
 * character as available.
 */
package com.caltevik.jed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.SODReader;
import com.caltevik.jed.view.DetailsCopyActivity;
import com.caltevik.jed.view.KanjiDetailsAdapter;

public class KanjiActivity extends DetailsCopyActivity {

	/**
	 * Menu item ids that onMenuItemSelected switches on.
	 */
	private static final int SOD_ID = 3431;
	private static final int MENU_TAG = 3432;

	private ListView detailsView;
	private int entryId = -1;

	private KanjiInfo info;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state_kanji);

		setTitle(R.string.title_kanji);

		getProgressText().setVisibility(View.INVISIBLE);

		getRightButton().setText(R.string.button_tag);
		getLeftButton().setText(R.string.button_back);

		// Falls back to id 0 when no DATA_KANJI extra is given.
		entryId = getIntent().getIntExtra(DATA_KANJI, 0);

		// The details adapter shows this info, and the menus read its code point.
		info = JedService.get().getKanjiInfoById(entryId);

		detailsView = (ListView) findViewById(R.id.KanjiDetails);

		detailsView.setHorizontalScrollBarEnabled(false);
		detailsView.setVerticalScrollBarEnabled(false);

		KanjiDetailsAdapter adapter = new KanjiDetailsAdapter(this);
		adapter.setKanjiInfo(info);
		detailsView.setAdapter(adapter);

		registerForContextMenu(detailsView);

		// record the lookup in the history
		JedService.get().getHistoryManager().record(entryId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LeftTitleButton:
			finish();
			break;
		case R.id.RightTitleButton:
			startTagDialog();
			break;
		}
	}

	private void startTagDialog() {
		Intent intent = new Intent(this, TagListDialog.class);

		// TagListDialog reads the id under its own DATA_ENTRY_ID, not DATA_KANJI.
		intent.putExtra(TagListDialog.DATA_ENTRY_ID, entryId);

		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		SODReader reader = JedService.get().getSODReader();

		if (reader != null) {
			// The code point is checked as a char, the same value DrawDialog receives in
			// onMenuItemSelected.
			if (reader.isAvailable((char) info.getCodePoint())) {
				menu.add(Menu.NONE, SOD_ID, Menu.NONE,
						R.string.menu_show_diagram).setIcon(
						android.R.drawable.ic_menu_gallery);
			}
		}

		// Offers tagging from the menu when the title bar, and with it the right button, is
		// hidden.
		if (!isTitleBarVisible()) {
			menu.add(Menu.NONE, MENU_TAG, Menu.NONE, R.string.menu_tag)
					.setIcon(android.R.drawable.ic_menu_add);
		}

		return true;

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent;

		switch (item.getItemId()) {
		case SOD_ID:
			intent = new Intent(this, DrawDialog.class);
			// DrawDialog receives the character itself, not the entry id.
			intent.putExtra(DrawDialog.KANJI, (char) info.getCodePoint());
			startActivity(intent);
			break;
		case MENU_TAG:
			startTagDialog();
			break;
		}

		// Both items also fall through to super, whose result is returned.
		return super.onMenuItemSelected(featureId, item);
	}

}
