/*
 * Runs dictionary searches on typed text or on radicals or tags passed in the launching intent,
 * and pulls further result pages as the list nears its end. onCreate configures the shared
 * SearchQuery from the intent extras, wires text edits and the Enter key to startSearchAfterInput
 * and scrolling to startNextSearch; every path ends in doSearch or doStartCustomSearch, which hand
 * a command to CommandExecuter. The options dialog edits search scope, allowed character kinds and
 * the common-only flag; setOptionsView stores them through OptionsManager and updateSearchQuery
 * copies them into the query. Long-pressing a result copies part of it to the clipboard, and in
 * history mode the menu can clear the history.
 */
package com.caltevik.jed;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.jed.search.CharacterFilter;
import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.service.HistoryManager;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.jed.view.EditorActivity;
import com.caltevik.jed.view.Name;
import com.caltevik.jed.view.SearchResultListAdapter;
import com.caltevik.jed.view.anim.AnimListen;
import com.caltevik.jed.view.elements.ProgressText;
import com.caltevik.jed.view.elements.SearchOptionsDialog;
import com.caltevik.jed.view.search.CommandExecuter;
import com.caltevik.jed.view.search.PerformCommand;
import com.caltevik.jed.view.search.commands.RadicalsCommand;
import com.caltevik.jed.view.search.commands.SearchCommand;
import com.caltevik.jed.view.search.commands.TagsCommand;
import com.caltevik.utils.StringUtils;

import java.util.Arrays;
import java.util.Set;

public class SearchActivity extends EditorActivity{
	private SearchOptionsDialog searchOptionsDialog;
	/**
	 * Single query object reused by every search; paging and change tracking live in it, and each
	 * command receives it.
	 */
	private SearchQuery searchQuery = new SearchQuery();
	private View searchViewContent;
	private ListView listView;
	private SearchResultListAdapter searchResultListAdapter;
	/**
	 * Item ids for the context menu and options menu.
	 */
	private static final int COPY_KANJI = 2000;
	private static final int COPY_READING = 2001;
	private static final int COPY_MEANING = 2002;
	private static final int MENU_CLEAR = 3001;
	/**
	 * Set from the intent extras; when non-null, reSearch runs the matching custom command instead
	 * of a text search.
	 */
	private int[] radicals;
	private String[] tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setTitle(R.string.title_search);
	    setContentView(R.layout.state_search);
	    
	    searchViewContent = findViewById(R.id.SearchView);
	    // Each new screen starts on the first page with no custom filter.
	    getSearchQuery().clearPage();
	    getSearchQuery().setCustomFilter(null);
	    getLeftButton().setText(R.string.button_back);
	    getRightButton().setText(R.string.button_options);
	    ProgressText text = getProgressText();
	    text.setText(getSearchQuery().getSearchString());
	    
	    // sprawdz czy jest jakis bundle
	    Bundle extra = getIntent().getExtras();
	    // Extras are applied in order radicals, tags, search filter: radicals select IS_KANJI,
	    // tags select ALL, and a DATA_SEARCH value then overrides both filter and hint.
	    if (extra != null){
	    	radicals = extra.getIntArray(DATA_RADICALS);
	    	if (radicals != null){
	    		getSearchQuery().clearPage();
	    		getSearchQuery().setSearchFilter(SearchFilter.IS_KANJI);
	    		text.setText("");
	    		getSearchQuery().setSearchString("");
	    		text.setHint(R.string.search_radicals);
	    	}
	    	
	    	tags = extra.getStringArray(DATA_TAGS);
	    	if (tags != null){
	    		getSearchQuery().clearPage();
	    		getSearchQuery().setSearchFilter(SearchFilter.ALL);
	    		text.setText("");
	    		getSearchQuery().setSearchString("");
	    		if (isHistory()){
	    			text.setHint(R.string.search_history);
	    		} else {
	    			text.setHint(R.string.search_tags);
	    		}
	    	}
	    	
	    	
	    	String filterText = extra.getString(DATA_SEARCH);
	    	if (filterText != null){
	    		// valueOf throws IllegalArgumentException if the string names no SearchFilter
	    		// constant.
	    		SearchFilter filter = SearchFilter.valueOf(filterText);
		    	getSearchQuery().clearPage();
		    	getSearchQuery().setSearchFilter(filter);
		    	text.setHint(OSUtils.getString(R.string.search_prefix) + filter.getText());
	    	}
	    } else {
	    	getSearchQuery().setSearchFilter(SearchFilter.ALL);
	    	text.setHint(R.string.search_all);
	    }
	    
	    text.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit triggers a search; doSearch itself skips an unchanged query.
				startSearchAfterInput();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}});
	    text.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
	            // Only the key-down of Enter is consumed; every other key returns false and passes
	            // through.
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                switch (keyCode) {
	                case KeyEvent.KEYCODE_ENTER:
						startSearchAfterInput();
	                	handled = true;
	                    break;
	                }
	            }
			    return handled;
			}});
	    text.setFocusable(true);
	    
	    listView = (ListView)findViewById(R.id.Results);
	    searchResultListAdapter = new SearchResultListAdapter(this);
	    listView.setAdapter(searchResultListAdapter);
	    listView.setOnItemClickListener(this);
	    listView.setOnCreateContextMenuListener(this);
	    listView.setEmptyView(findViewById(R.id.empty));
	    listView.setOnScrollListener(new AbsListView.OnScrollListener(){
	    	// First visible position at the last page request, so repeated scroll events at the
	    	// same position do not request a page again.
	    	private int priorFirst = -1;
	    	
	    	@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
				// Loads when the view reaches within two items of the end, e.g. first 18 plus 10
				// visible = 28 >= 30 − 2; never while progress is shown or before the first
				// appearance.
				if ((firstVisibleItem + visibleItemCount >= totalItemCount - 2) 
						&& (firstVisibleItem != priorFirst || priorFirst == -1)
						&& !isProgress()
						&& !isFirstAppearance()){
					priorFirst = firstVisibleItem;
					startNextSearch();
				}
			}});
	    
	    // The dialog must exist before resetOptionsView, which reads and writes its controls.
	    searchOptionsDialog = new SearchOptionsDialog(this);
	    resetOptionsView();
	}
	
	private boolean isHistory(){
		// History mode means the tags match HistoryManager.HISTORY_TAGS element by element.
		return tags != null && Arrays.equals(this.tags, HistoryManager.HISTORY_TAGS);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus){
			getProgressText().update();
		}
	}
	
    @Override
    protected void firstAppearance(){
		// jesli nie pojawia sie okno opcji
		if (!searchOptionsDialog.isVisible()){
			reSearch();	
		}
    	super.firstAppearance();
    }

	/**
	 * Radicals take priority over tags, and tags over the typed text.
	 */
	public void reSearch(){
		// inicjalnie ladowane radicals
		if (radicals != null){
			startRadicalSearch();
		} else if (tags != null) {
			startTagSearch();
		} else {
			startSearch();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.OptionsOK:
    		// Options are stored and the search rerun only after the dialog's animation ends.
    		searchOptionsDialog.toggle(new AnimListen(){
				@Override
				public void onAnimationEnd(Animation animation) {
					setOptionsView();
					reSearch();
				}});
			break;
		case R.id.OptionsCancel:
			// Cancel reloads the stored options into the dialog, discarding its edits.
			resetOptionsView();
    		searchOptionsDialog.toggle();
			break;
		case R.id.LeftTitleButton:
			finish();
			break;
		case R.id.RightTitleButton:
			// zresetuj widok
			resetOptionsView();
			searchOptionsDialog.toggle();
			break;
		default:
			break;
		}
	}
	
	public void resetOptionsView(){
		// kazda kontrolka musi zostac zcustomizowana
		searchOptionsDialog.setSearchIn(OptionsManager.getSearchIn());
		searchOptionsDialog.setCharacters(OptionsManager.getAllowedCharacters());
		searchOptionsDialog.setCommon(OptionsManager.getIsCommon());
		updateSearchQuery();
	}
	
	public void setOptionsView(){
		// aktualizacja searchQuery
		SearchQuery.SearchIn searchIn = searchOptionsDialog.getSearchIn();
		boolean[] allowedChars = searchOptionsDialog.getCharacters();
		OptionsManager.setSearchIn(searchIn);
		OptionsManager.setAllowedCharacters(allowedChars);
		OptionsManager.setIsCommon(searchOptionsDialog.isCommon());
		updateSearchQuery();
	}
	
	private synchronized void updateSearchQuery(){
		SearchQuery.SearchIn searchIn = searchOptionsDialog.getSearchIn();
		boolean[] allowedChars = searchOptionsDialog.getCharacters();
		// Slots 0 to 3 are hiragana, katakana, kanji and other; an unchecked kind adds its HAS_NO
		// filter and a checked one removes it, so {true, false, true, true} leaves HAS_NO_KATAKANA
		// as the only one of the four present.
		Set<CharacterFilter> characterFilters = getSearchQuery().getCharacterFilters();
		addFilter(characterFilters, allowedChars[0], CharacterFilter.HAS_NO_HIRAGANA);
		addFilter(characterFilters, allowedChars[1], CharacterFilter.HAS_NO_KATAKANA);
		addFilter(characterFilters, allowedChars[2], CharacterFilter.HAS_NO_KANJI);
		addFilter(characterFilters, allowedChars[3], CharacterFilter.HAS_NO_OTHER);
		getSearchQuery().setCharacterFilters(characterFilters);
		getSearchQuery().setSearchIn(searchIn);
		// The search filter is read before setCommon and written back afterwards, so it ends
		// unchanged.
		SearchFilter filter = getSearchQuery().getSearchFilter();
		getSearchQuery().setCommon(searchOptionsDialog.isCommon());
		getSearchQuery().setSearchFilter(filter);
		Log.d("SearchActivity", getSearchQuery().toString());
		
		updateOptionButton();
	}
	
	private void updateOptionButton(){
		int color = Color.BLACK;
		// Red option text marks a query that differs from its default state.
		if (!getSearchQuery().isInDefaultState()){
			color = Color.RED;
		}
		getRightButton().setTextColor(color);
	}
	
	private void addFilter(Set<CharacterFilter> filters, boolean allowed, CharacterFilter filter){
		if (!allowed){
			filters.add(filter);
		} else {
			filters.remove(filter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		Object object = parent.getItemAtPosition(pos);
		if (object instanceof SearchResultItem){
			final SearchResultItem resultItem = (SearchResultItem) object;
			// The keyboard is hidden first; the callback opens the kanji screen for kanji results
			// and the entry screen for all others, by entry id.
			hideInput(getProgressText(), new Runnable(){
				@Override
				public void run() {
					if (CommonInfo.KANJI.equals(resultItem.getType())){
						activate(Name.KANJI, resultItem.getHeader().getEntryId());
					} else {
						activate(Name.ENTRY, resultItem.getHeader().getEntryId());
					}
				}});
		}
	}
	
	public synchronized void clear(){
		getSearchResultListAdapter().clear();
		getProgressText().setText("");
	}
	
	public synchronized void startNextSearch(){
		// A further page is fetched only when the query is not on its last page and reports more
		// results.
		boolean enabled = !(getSearchQuery().isLastPage() || !getSearchQuery().isHasMore());
		if (enabled){
			getSearchQuery().nextPage();
			doSearch(true);
		}
	}
	
	public synchronized void startSearch(){
		doSearch(false);
	}
	
	private synchronized void startSearchAfterInput(){
		String text = getProgressText().getText().toString();
		getSearchQuery().setSearchString(text);
		doSearch(false);
	}
	
	private synchronized void doSearch(boolean additional){
		SearchQuery query = getSearchQuery();
		// These states are captured before the running command is stopped and the page reset.
		boolean hasChanged = query.hasChanged();
		boolean isEmpty = query.isEmpty();
		boolean isCustom = query.hasCustomFilter();
		CommandExecuter.stop();
		if (!additional){
			query.clearPage();
		}
		// A command starts only when the query has text or a custom filter and has changed; an
		// empty query clears the list, and an unchanged non-empty one leaves everything as is.
		if ((!isEmpty || isCustom) && hasChanged){
			showProgress(true);
			SearchCommand searchCommand = new SearchCommand(this, query, additional);
			CommandExecuter.start(searchCommand);
		} else {
			if (isEmpty){
				searchResultListAdapter.clear();
				searchResultListAdapter.notifyDataSetChanged();
				showProgress(false);
			}
		}
	}

	public SearchResultListAdapter getSearchResultListAdapter() {
		return searchResultListAdapter;
	}
	
	
	private synchronized void startRadicalSearch(){
		RadicalsCommand radicalsCommand = new RadicalsCommand(this, radicals);
		doStartCustomSearch(radicalsCommand);
	}
	
	private synchronized void startTagSearch(){
		TagsCommand tagsCommand = new TagsCommand(this, tags);
		doStartCustomSearch(tagsCommand);
	}
	
	
	/**
	 * Progress is shown and the list cleared before the custom command starts.
	 */
	private synchronized void doStartCustomSearch(PerformCommand command){
		showProgress(true);
		getSearchResultListAdapter().clear();
		CommandExecuter.start(command);
	}
	
	@Override
	public void onStop(){
		// Any running command is shut down whenever the screen stops.
		CommandExecuter.shutdown();
		super.onStop();
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();
		menu.add(0, COPY_KANJI, 0, R.string.menu_copy_kanji);
		menu.add(0, COPY_READING, 0, R.string.menu_copy_reading);
		menu.add(0, COPY_MEANING, 0, R.string.menu_copy_meaning);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// menuInfo.position locates the long-pressed row; the reading passes through
		// StringUtils.clear before copying, and returning false lets normal menu processing
		// continue.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
		
		switch (item.getItemId()){
		case COPY_KANJI:
			SearchResultItem entry = searchResultListAdapter.getItem(menuInfo.position);
			cm.setText(entry.getFirst());
			break;
		case COPY_READING:
			entry = searchResultListAdapter.getItem(menuInfo.position);
			String data = entry.getSecond();
			data = StringUtils.clear(data);
			cm.setText(data);
			break;
		case COPY_MEANING:
			entry = searchResultListAdapter.getItem(menuInfo.position);
			cm.setText(entry.getThird());
			break;
		}
		
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if (isHistory()){
			// The clear item exists only in history mode.
			menu.add(0, MENU_CLEAR, 0, R.string.menu_clear_history)
				.setIcon(android.R.drawable.ic_menu_delete);
		}
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()){
		case MENU_CLEAR:
			// History is cleared off the UI thread behind a modal dialog; the tag search reruns
			// only if that dialog is still showing at the end, and any exception while dismissing
			// is swallowed.
			AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>(){
				ProgressDialog infoProgressDialog = null;
				@Override
				protected Void doInBackground(Void... params) {
					JedService.get().getHistoryManager().clear();
					return null;
				}
				@Override
				protected void onPreExecute(){
					infoProgressDialog = ProgressDialog.show(SearchActivity.this, OSUtils.getString(R.string.title_processing), 
							OSUtils.getString(R.string.message_clearing_history));
				}
				@Override
				protected void onPostExecute(Void result){
					try {
						if (infoProgressDialog != null && infoProgressDialog.isShowing()){
							infoProgressDialog.dismiss();
							startTagSearch();
						}
					} catch (Exception e){}
				}
			};
			t.execute();
			break;
		default:
			break;
		}
		// The superclass handles every item, MENU_CLEAR included.
		return super.onMenuItemSelected(featureId, item);
	}

	public View getSearchViewContent() {
		return searchViewContent;
	}

	public ListView getListView() {
		return listView;
	}

	public SearchQuery getSearchQuery() {
		return searchQuery;
	}

	@Override
	protected boolean isTitleBarVisible(){
		return true;
	}
}
