/*
 * Builds a kana chart at runtime in two TableLayouts: one header row from Kana.getHeaders, then
 * content rows from Kana.getKanaTable, each led by a label from Kana.getColumns. Every content
 * cell is recorded in textByView with its hiragana and katakana strings. switchKana rewrites all
 * cells from that map and flips the script, first when the table is built and again on each press
 * of the right title button.
 */
package com.caltevik.jed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caltevik.japanese.kana.Kana;
import com.caltevik.jed.view.TitleBarActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KanaActivity extends TitleBarActivity {

	private static final float HEADER_TEXT_SIZE = 15f;

	private static final float TEXT_SIZE = 20f;

	// hiragana and katakana text of each cell
	private Map<TextView, String[]> textByView = new HashMap<TextView, String[]>();
	/**
	 * Names the script that the next switchKana call writes; it starts true, so building the table
	 * shows hiragana and leaves the flag false.
	 */
	private boolean isHiragana = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.title_kana);

		setContentView(R.layout.state_kana);

		getProgressText().setVisibility(View.INVISIBLE);

		getRightButton().setText(R.string.button_switch);
		getRightButton().setOnClickListener(this);
		getLeftButton().setText(R.string.button_back);

		constructTable();
	}

	@Override
	protected boolean isTitleBarVisible() {
		return true;
	}

	private void constructTable() {
		fillHeaderTable();
		fillContentTable();

		switchKana();
	}

	/**
	 * Example: after constructTable the flag is false, so the first button press writes index 1 of
	 * each stored pair and sets the flag back to true.
	 */
	private synchronized void switchKana() {
		Set<Map.Entry<TextView, String[]>> entries = textByView.entrySet();

		for (Map.Entry<TextView, String[]> entry : entries) {
			entry.getKey().setText(entry.getValue()[isHiragana ? 0 : 1]);
		}

		isHiragana = !isHiragana;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LeftTitleButton:
			finish();
			break;
		case R.id.RightTitleButton:
			switchKana();
			break;
		}
	}

	private void fillHeaderTable() {
		String[] tableHeads = Kana.getHeaders();
		TableLayout tableHeader = (TableLayout) findViewById(R.id.KanaHeader);

		TableRow trs = getTableRow(tableHeader);

		TextView cellText;

		for (String head : tableHeads) {
			cellText = new TextView(this);
			cellText.setGravity(Gravity.CENTER);
			cellText.setBackgroundColor(getResources().getColor(R.color.tableCellBackground));
			cellText.setText(head);
			cellText.setTextSize(HEADER_TEXT_SIZE);
			cellText.setTextColor(Color.WHITE);
			TableRow.LayoutParams trlp2 = new TableRow.LayoutParams();
			trlp2.setMargins(1, 1, 1, 0);
			cellText.setLayoutParams(trlp2);

			trs.addView(cellText);
		}
	}

	private void fillContentTable() {
		// column indices that get a full-width header row
		Set<Integer> headerIndex = new HashSet<Integer>() {

			private static final long serialVersionUID = -8941363395211500999L;

			{
				add(0);
				add(12);
				add(17);
				add(19);
				add(20);
				add(28);
				add(33);
				add(35);
			}
		};

		// Read with one index per full-width row plus one per content row, so getColumns must have
		// at least that many entries.
		String[] headers = Kana.getColumns();

		TableRow tr;
		int index = 0;

		TableLayout table = (TableLayout) findViewById(R.id.KanaContent);

		// For the first list, 0 is a header index, so a full-width row shows headers[0], then the
		// list's own row is labelled headers[1] and index becomes 2.
		for (List<String[]> list : Kana.getKanaTable()) {
			while (headerIndex.contains(index)) {
				tr = getTableRow(table);
				TextView header = getHeader(tr, 6);
				header.setText(headers[index]);
				header.setTextSize(HEADER_TEXT_SIZE);

				index++;
			}

			tr = getTableRow(table);
			TextView header = getHeader(tr, 1);
			header.setTextSize(HEADER_TEXT_SIZE);
			header.setText(headers[index]);

			index++;

			// Cells are created empty and get their text from switchKana; only the first two
			// strings of each array are kept.
			for (String[] strings : list) {
				TextView cellText = getCell(tr);
				cellText.setTextSize(TEXT_SIZE);

				textByView
						.put(cellText, new String[] { strings[0], strings[1] });

			}
		}
	}

	private TextView getCell(TableRow tr) {
		TextView cellText = new TextView(this);

		cellText.setGravity(Gravity.CENTER);

		cellText.setBackgroundColor(getResources().getColor(R.color.tableCellBackground));
		cellText.setTextColor(Color.WHITE);

		TableRow.LayoutParams trlp2 = new TableRow.LayoutParams();
		trlp2.setMargins(1, 1, 1, 1);
		cellText.setLayoutParams(trlp2);
		tr.addView(cellText);
		return cellText;
	}

	/**
	 * A span of 6 stretches the header across a full-width row; a span of 1 makes it the label
	 * cell at the start of a content row.
	 */
	private TextView getHeader(TableRow tr, int span) {
		TextView header = new TextView(this);
		header.setTextColor(Color.WHITE);
		header.setGravity(Gravity.CENTER);
		header.setBackgroundColor(getResources().getColor(R.color.tableCellBackground));

		TableRow.LayoutParams headerLayoutParam = new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.FILL_PARENT);
		headerLayoutParam.setMargins(1, 1, 1, 1);

		header.setLayoutParams(headerLayoutParam);

		headerLayoutParam.span = span;
		tr.addView(header);
		return header;
	}

	/**
	 * Adds a new row to the given table and returns it.
	 * 
	 * @param table
	 * @return
	 */
	private TableRow getTableRow(TableLayout table) {
		TableRow tr = new TableRow(this);
		TableRow.LayoutParams trlp = new TableRow.LayoutParams();
		trlp.setMargins(1, 1, 1, 1);
		tr.setLayoutParams(trlp);
		tr.setBackgroundColor(getResources().getColor(R.color.tableRowBackground));
		table.addView(tr);
		return tr;
	}
}
