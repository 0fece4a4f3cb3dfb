/*
 * Shows the app's main menu as a list of section titles and entries, and opens a screen when an
 * entry is tapped. onResume hides the title bar and its controls, then builds the list only when
 * JedService reports it is configured. Once the window gains focus, the activity finishes if the
 * service is still not configured. Some entry descriptions show a live entry count through format.
 * onItemClick maps list positions to screens, so it depends on the order in which getAdapter adds
 * rows.
 */
package com.caltevik.jed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.service.HistoryManager;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.jed.view.MenuListAdapter;
import com.caltevik.jed.view.Name;
import com.caltevik.jed.view.TitleBarActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MenuActivity extends TitleBarActivity {

    /**
     * Holds the list's adapter, set by getAdapter; it stays null until the service is configured.
     */
    ListAdapter	adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_menu);
        setContentView(R.layout.state_menu);
    }

    @Override
    public void ensureHasNotChanged() {
        // Only clears the changed state held by OptionsManager.
        OptionsManager.resetChanged();
    }

    @Override
    protected void onResume() {
        getProgressText().setVisibility(View.GONE);
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setVisibility(View.GONE);
        getTitleBar().setVisibility(View.GONE);
        // Without a configured service the list is left empty, and onWindowFocusChanged then
        // closes the activity.
        if (JedService.get().isConfigured()) {
            setupListViewAdapter();
        }
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            JedService s = JedService.get();
            // Checked on each focus gain, so the menu also closes if the service becomes
            // unconfigured while the activity is open.
            if (!s.isConfigured()) finish();
        }
    }

    public static String format(int res, SearchFilter f) {
        String text = OSUtils.getString(res);
        return format(text, f);
    }

    public static String format(String text, SearchFilter f) {
        // The pattern groups digits by three, so a size of 1234567 becomes "1,234,567".
        NumberFormat formatter = new DecimalFormat("#,###,###");
        int size = JedService.get().getSize(f);
        String s = formatter.format(size);
        // replaceAll replaces every "xxx" in the text, so "xxx entries" becomes "1,234 entries";
        // the count holds only digits and commas, so it is safe as a replacement string.
        return text.replaceAll("xxx", s);
    }

    /**
     * Runs on every resume, so the counts in the descriptions are read again each time.
     */
    private synchronized void setupListViewAdapter() {
        // Setup list
        ListView list = (ListView) findViewById(R.id.MenuList);

        adapter = getAdapter();
        if (adapter != null) {
            // attach the adapter
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
        }
    }

    /**
     * The rows are added in this order: title 0, all 1, tags 2, history 3, title 4, words 5,
     * category 6, title 7, kanji 8, radicals 9, kana 10; onItemClick relies on these positions.
     */
    private ListAdapter getAdapter() {
        MenuListAdapter menuAdapter = new MenuListAdapter(this);
        menuAdapter.addTitle(R.string.menu_all);
        menuAdapter.addComplex(R.string.menu_all, format(
                R.string.menu_all_description, SearchFilter.ALL));
        menuAdapter.addComplex(R.string.menu_tags, R.string.menu_tags_description);
        menuAdapter.addComplex(R.string.menu_history,
                R.string.menu_history_description);
        menuAdapter.addTitle(R.string.menu_dictionary);
        menuAdapter.addComplex(R.string.menu_words, format(
                R.string.menu_words_description, SearchFilter.IS_WORD));
        menuAdapter.addComplex(R.string.menu_category,
                R.string.menu_category_description);
        menuAdapter.addTitle(R.string.menu_kanji_kana);
        menuAdapter.addComplex(R.string.menu_kanji, format(
                R.string.menu_kanji_description, SearchFilter.IS_KANJI));
        menuAdapter.addComplex(R.string.menu_radicals,
                R.string.menu_radicals_description);
        menuAdapter.addComplex(R.string.menu_kana, R.string.menu_kana_description);
        adapter = menuAdapter;
        return adapter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> par, View v, int pos, long id) {
        // Stays null for position 1, so the "all" entry opens SEARCH with no filter.
        SearchFilter f = null;

        // positions 0, 4 and 7 are section titles
        switch (pos) {
        case 1:
            break;
        case 2:
            activate(Name.TAG);
            return;
        case 3:
            activate(Name.SEARCH_TAGS, HistoryManager.HISTORY_TAGS);
            return;
        case 5:
            f = SearchFilter.IS_WORD;
            break;
        case 6:
            activate(Name.SUBMENU);
            return;
        case 8:
            f = SearchFilter.IS_KANJI;
            break;
        case 9:
            activate(Name.RADICALS);
            return;
        case 10:
            activate(Name.KANA);
            return;
        // Title rows and any other position do nothing.
        default:
            return;
        }
        activate(Name.SEARCH, f);
    }
}
