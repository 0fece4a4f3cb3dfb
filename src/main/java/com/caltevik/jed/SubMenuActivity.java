/*
 * Shows a two-section category menu: parts of speech, then counters and onomatopoeia. Tapping a
 * row passes the matching SearchFilter to activate with Name.SEARCH. onItemClick maps rows by
 * position, so the order of rows built in getAdapter and the case numbers in that switch must
 * change together. The left title button closes the screen, and the right button and the progress
 * text are hidden.
 */
package com.caltevik.jed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.view.MenuListAdapter;
import com.caltevik.jed.view.Name;
import com.caltevik.jed.view.TitleBarActivity;

public class SubMenuActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_categories);
        setContentView(R.layout.state_submenu);
        LinearLayout zone = (LinearLayout) findViewById(R.id.SubMenuView);
        ListView list = (ListView) zone.findViewById(R.id.SubMenuList);
        list.setAdapter(getAdapter());
        // The activity itself receives the row taps, which arrive in onItemClick below.
        list.setOnItemClickListener(this);

        getProgressText().setVisibility(View.INVISIBLE);

        getRightButton().setVisibility(View.INVISIBLE);
        getLeftButton().setText(R.string.button_back);
    }

    /**
     * Row order is what onItemClick relies on, assuming each addTitle and addComplex call adds one
     * row: position 0 is a title, 1 to 5 are verbs, non-suru verbs, nouns, adjectives and adverbs,
     * 6 is the "others" title, and 7 and 8 are counters and onomatopoeia.
     */
    public ListAdapter getAdapter() {
        MenuListAdapter adapter = new MenuListAdapter(this);

        adapter.addTitle(R.string.menu_parts_of_speech);
        adapter.addComplex(R.string.menu_verbs,
                MenuActivity.format(R.string.menu_verbs_description, SearchFilter.ALL_VERB));
        adapter.addComplex(R.string.menu_non_suru_verb,
                MenuActivity.format(R.string.menu_non_suru_verb_description,
                        SearchFilter.NON_SURU_VERB));
        adapter.addComplex(R.string.menu_nouns,
                MenuActivity.format(R.string.menu_nouns_description, SearchFilter.NOUN));
        adapter.addComplex(R.string.menu_adjectives,
                MenuActivity.format(R.string.menu_adjectives_description, SearchFilter.ADJECTIVE));
        adapter.addComplex(R.string.menu_adverbs,
                MenuActivity.format(R.string.menu_adverbs_description, SearchFilter.ADVERB));

        adapter.addTitle(R.string.menu_others);
        adapter.addComplex(R.string.menu_counters,
                MenuActivity.format(R.string.menu_counters_description, SearchFilter.COUNTER));
        adapter.addComplex(R.string.menu_onomatopeia,
                MenuActivity.format(R.string.menu_onomatopeia_description, SearchFilter.ONOM));
        return adapter;
    }

    /**
     * Only the left title button is handled; the right button is hidden in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LeftTitleButton) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions with no case, such as the title rows 0 and 6, fall back to IS_WORD. Adding a
        // row in getAdapter without adding a case here would therefore search with this default.
        SearchFilter searchFilter = SearchFilter.IS_WORD;
        switch(position) {
        case 1:
            searchFilter = SearchFilter.ALL_VERB;
            break;
        case 2:
            searchFilter = SearchFilter.NON_SURU_VERB;
            break;
        case 3:
            searchFilter = SearchFilter.NOUN;
            break;
        case 4:
            searchFilter = SearchFilter.ADJECTIVE;
            break;
        case 5:
            searchFilter = SearchFilter.ADVERB;
            break;
        case 7:
            searchFilter = SearchFilter.COUNTER;
            break;
        case 8:
            searchFilter = SearchFilter.ONOM;
            break;
        default:
            break;
        }

        // The chosen filter is always handed to activate, even for the title rows.
        activate(Name.SEARCH, searchFilter);
    }
}
