/*
 * Exports the entries carrying the tags given in the intent to a spreadsheet through
 * GoogleExporter. The screen takes a login and password, with the login prefilled from the value
 * saved after an earlier login call. Pressing upload shows a modal progress dialog and starts
 * run() on a new thread. run logs in, builds one CSV row per tagged entry, uploads the text under
 * a name built from the tags, and always sends a message to the handler, which dismisses the
 * dialog and shows a success or error toast.
 */
package com.caltevik.jed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryGloss;
import com.caltevik.jed.export.gdocs.GoogleExporter;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.BaseActivity;
import com.caltevik.utils.StringUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ExportActivity extends BaseActivity implements View.OnClickListener, Runnable {
	
	/**
	 * Preference key under which the login is saved after exporter.login returns.
	 */
	private static final String EXPORT_LOGIN		= "export.login";
	/**
	 * Intent extra holding the tag names; without it the activity finishes straight away.
	 */
	public static final String	EXPORT_TAGS			= "export.tags";

	private TextView loginText;
	private TextView passwordText;
	
	private ProgressDialog 	pd;
	private	String[]		tags;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.export);
		

		setTitle(R.string.title_export);
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tags = extras.getStringArray(EXPORT_TAGS);
        }
        if (tags == null) {
        	finish();
        	return;
        }

		Button button = (Button)findViewById(R.id.upload);
		button.setOnClickListener(this);

		button = (Button)findViewById(R.id.cancel);
		button.setOnClickListener(this);

		loginText = (TextView)findViewById(R.id.loginText);
		passwordText = (TextView)findViewById(R.id.passwordText);
		
		String login = getSharedPreferences().getString(EXPORT_LOGIN, "");
		loginText.setText(login);
	}

	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * The handler is created with the activity and so runs on the main thread, which lets the
	 * worker thread's result touch the dialog and toast; what 0 means success and anything else
	 * means error.
	 */
	private Handler	handler = new Handler() {
		@Override public void handleMessage(Message message) {
			pd.dismiss();
			int messageId;
			if (message.what == 0) {
				messageId = R.string.message_data_successfully_exported;
			} else {
				messageId = R.string.message_error_during_export;
			}
			Toast.makeText(ExportActivity.this, messageId, Toast.LENGTH_SHORT).show();
		}

	};
	
	@Override
	public void run() {
		boolean error = false;
		try {
			GoogleExporter exporter = new GoogleExporter();
			String login = loginText.getText().toString();
			String passwd = passwordText.getText().toString();
			exporter.login(login, passwd);
			SharedPreferences.Editor edit = getSharedPreferences().edit();
			edit.putString(EXPORT_LOGIN, login);
			// commit writes synchronously, which is acceptable because run executes on the worker
			// thread.
			edit.commit();
			
			List<Integer> entries = JedService.get().getTagManager().getEntriesByTags(tags);
			StringWriter writer = new StringWriter();
			CSVWriter csvWriter = new CSVWriter(writer); 

			for(Integer entryId : entries) {
				OSUtils.log(null, "entryId to export: "+entryId);
				Entry entry = JedService.get().getEntryById(entryId);
				if (entry == null) {
					error = true;
					// Returning here skips the upload, but the finally block still reports the
					// error to the handler.
					return;
				}
				
				List<String> tuple = new ArrayList<String>();
				// Each row is kanji, kana, then definition cells: with gloss one unmarked with
				// texts [a, b] and gloss two marked [n] with texts [c], the row becomes kanji,
				// kana, "a; b", "n", "c".
				tuple.add(entry.getKanji());
				tuple.add(entry.getKana());
				
				List<String[]> groupDefs = new ArrayList<String[]>(); 
				
				for (EntryGloss gloss : entry.getGloss()) {
					if (gloss.getMarkings().length > 0) {
						// Before a marked gloss, the definitions gathered so far are flushed into
						// their own cell, so the markings cell sits in front of the texts it
						// applies to.
						add(tuple, groupDefs);
						tuple.add(StringUtils.concat(gloss.getMarkings(), ", "));
					}
					groupDefs.add(gloss.getTexts());
				}
				
				add(tuple, groupDefs);
				
				csvWriter.writeNext(tuple.toArray(new String[]{}));
			}
			
			// Closing flushes the CSV writer into the StringWriter before its text is read.
			csvWriter.close();

			// For example, tags {food, verbs} give the table name "food_verbs".
			String tableName = StringUtils.concat(tags, "_");
			error = !exporter.upload(tableName ,writer.toString());
		} catch(Exception e) {
			OSUtils.error(e, e.getMessage());
			error = true;
		} finally {
			handler.sendEmptyMessage((error)? 1: 0);
		}
	}
	

	/**
	 * Joins the texts inside each group and the groups themselves with "; ", drops the last two
	 * characters to remove the trailing separator, and appends the result as one cell; an empty
	 * list adds no cell, and the list is cleared for the next run.
	 */
	private static void add(List<String> tuple, List<String[]> groupDefs) {
		if (groupDefs.size() > 0) {
			StringBuilder definitions = new StringBuilder();
			for (String[] group : groupDefs) {
				definitions.append(StringUtils.concat(group, "; ")).append("; ");
			}
			StringUtils.removeLast(definitions, 2);
			tuple.add(definitions.toString());
			groupDefs.clear();
		}
	}
	
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.upload:
				// The dialog is indeterminate and cannot be cancelled, so it stays up until the
				// handler dismisses it when run finishes.
				pd = ProgressDialog.show(this, OSUtils.getString(R.string.title_export), OSUtils.getString(R.string.message_uploading_data), true, false);
				Thread thread = new Thread(this);
				thread.start();
				break;
			case R.id.cancel:
				finish();
				break;
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
