/*
 * Shows the details of one dictionary entry fetched by the id in the intent, and records that id
 * in the history manager. Two ListViews sit in a ViewFlipper. Picking an alternative sets the
 * entry's position, loads the details adapter for that position into whichever list is hidden,
 * points the entry panel at that list and fades over to it, so the two lists take turns. Adapters
 * are cached per position in a map. Tapping a kanji row or a kanji view opens the kanji screen,
 * and the right title button or the options menu item opens the tag dialog for this entry.
 */
package com.caltevik.jed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.view.DetailsCopyActivity;
import com.caltevik.jed.view.EntryDetailsAdapter;
import com.caltevik.jed.view.Name;
import com.caltevik.jed.view.elements.EntryPanel;
import com.caltevik.jed.view.info.AlternativeInfo;

import java.util.HashMap;
import java.util.Map;

public class EntryActivity extends DetailsCopyActivity implements View.OnCreateContextMenuListener  {
	
	/**
	 * Id of the options menu item for tagging; it only has to differ from the other item ids in
	 * this menu.
	 */
	private static final int MENU_TAG					= 3531;

	
	private	Entry				info;
	private	ListView			next;
	private	ListView			previous;
	private	EntryPanel			entryPanel;
	private int 				entryId;
	private ViewFlipper 		flipper;
	/**
	 * Cache of details adapters keyed by alternative position; every adapter created here is given
	 * the same Entry instance.
	 */
	private Map<Integer, EntryDetailsAdapter> adapters 	= new HashMap<Integer, EntryDetailsAdapter>();
	
	private String				queryHash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.state_details);
        
        entryPanel = (EntryPanel) findViewById(R.id.EntryPanel);
        // The panel is pointed at the list currently shown and is re-pointed each time the flipper
        // switches lists.
        entryPanel.setListId(R.id.DetailsList1, R.id.DetailsFuraganaScroll);
        
        // Animation between content
		flipper = (ViewFlipper) findViewById(R.id.details);
		
		// With this set, the first list also fades in when the screen opens, not only after a
		// switch.
		flipper.setAnimateFirstView(true);
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		in.setDuration(700);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		out.setDuration(700);
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);

        
        previous = (ListView) findViewById(R.id.DetailsList1);
        previous.setHorizontalScrollBarEnabled(false);
        previous.setVerticalScrollBarEnabled(false);
        
		previous.setLongClickable(true);
        previous.setAlwaysDrawnWithCacheEnabled(false);
        registerForContextMenu(previous);
        
        next = (ListView) findViewById(R.id.DetailsList2);
        next.setHorizontalScrollBarEnabled(false);
        next.setVerticalScrollBarEnabled(false);
        next.setAlwaysDrawnWithCacheEnabled(false);
        next.setLongClickable(true);
        registerForContextMenu(next);
        
        getRightButton().setText(R.string.button_tag);
        getRightButton().setOnClickListener(this);
        
		getProgressText().setVisibility(View.INVISIBLE);
		
		getLeftButton().setText(R.string.button_back);
		
		// The id defaults to 0 when the extra is absent.
		entryId = getIntent().getIntExtra(DATA_ENTRY, 0);
		
		info = JedService.get().getEntryById(entryId);
		
		setTitle(R.string.title_entry);
		
		// The first adapter is keyed by the entry's current position.
		int pos = info.getPosition();
		
		EntryDetailsAdapter adapter = getEntryDetailsAdapter(pos);

		previous.setAdapter(adapter);
		
		// Both lists share this activity as their click listener, so onItemClick serves whichever
		// one is showing.
		previous.setOnItemClickListener(this);
		
		next.setOnItemClickListener(this);
		
		JedService.get().getHistoryManager().record(entryId);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The query hash is kept only so that doTrack can report it later.
			queryHash = extras.getString(DATA_QUERY);
		}
	}
	
    @Override public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		Object obj = v.getTag();
		// Rows that support copying carry a CopyHolder tag; it is unwrapped so the instanceof
		// checks below see the KanjiInfo or AlternativeInfo it wraps.
		if (obj instanceof CopyHolder) {
			obj = ((CopyHolder)obj).getOriginal();
		}
	
		if (obj instanceof KanjiInfo) {
			KanjiInfo kanji = (KanjiInfo)obj;
			activate(Name.KANJI, Integer.valueOf(kanji.getId()));
		} else if (obj instanceof AlternativeInfo) {
			AlternativeInfo info = (AlternativeInfo)obj;
			int pos = info.getPosition();
			
			// The position is set on the shared entry before the adapter is fetched, so an adapter
			// created now receives the entry already moved to the chosen alternative.
			this.info.setPosition(pos);

			EntryDetailsAdapter adapter = getEntryDetailsAdapter(pos);
			
			// The adapter goes into the list that is hidden: when child 0 (DetailsList1) is
			// showing, it goes to DetailsList2 and the panel follows it before showNext flips the
			// view.
			if (isFirstDisplayed()) {
				next.setAdapter(adapter);
				entryPanel.setListId(R.id.DetailsList2, R.id.DetailsFuraganaScroll);
			} else {
				previous.setAdapter(adapter);
				entryPanel.setListId(R.id.DetailsList1, R.id.DetailsFuraganaScroll);
			}
			flipper.showNext();
		}
	}
    
    public boolean isFirstDisplayed() {
    	// Child index 0 is treated as the list held in previous, the one bound to DetailsList1.
    	return flipper.getDisplayedChild() == 0;
    }
    
    private EntryDetailsAdapter getEntryDetailsAdapter(int position) {
    	EntryDetailsAdapter adapter = adapters.get(position);
    	if (adapter == null) {
    		adapter = new EntryDetailsAdapter(this);
    		adapter.setEntry(this.info);
    		adapters.put(position, adapter);
    	}
    	return adapter;
    }
    
	@Override
	protected void doTrack() {
		track(queryHash);
	}
	
	@Override 
	public void onClick(View v) {
		switch(v.getId()) {
    	    case R.id.Kanji:
    	    	TextView tv = (TextView)v;
				// The kanji view's tag is expected to hold the kanji id as an Integer.
				int kanjiEntryId = (Integer)tv.getTag();
	   			activate(Name.KANJI, Integer.valueOf(kanjiEntryId));
	   			break;
    	    case R.id.RightTitleButton:
    	    	startTagDialog();
    	    	break;
    	    case R.id.LeftTitleButton:
    	    	finish();
    	    	break;
		}
    }
	
	private void startTagDialog() {
    	Intent intent = new Intent(EntryActivity.this, TagListDialog.class); 
    	intent.putExtra(TagListDialog.DATA_ENTRY_ID, entryId);
    	startActivity(intent);
	}
	

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    // The tag item is added only while the title bar is hidden, because otherwise the right
	    // title button offers the same action.
	    if (!isTitleBarVisible()) {
	    	menu.add(0, MENU_TAG, 0, R.string.title_tag).setIcon(android.R.drawable.ic_menu_add);
	    }
	    
	    return true;
	}
	
	@Override 
	public boolean onMenuItemSelected(int featureId, MenuItem item) { 
	     switch (item.getItemId()) { 
	      case MENU_TAG: 
	    		startTagDialog();
	    		break;
	     } 
	     // The superclass still receives every selection, including the tag item.
	     return super.onMenuItemSelected(featureId, item); 
	} 

}
