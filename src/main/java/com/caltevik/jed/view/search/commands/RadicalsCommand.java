/*
 * Searches by radicals: the service's getKanji turns them into a JedFilter. That filter is set as
 * the custom filter on the activity's own query, with an empty search string, so the filter drives
 * the search. Results always replace the list.
 */
package com.caltevik.jed.view.search.commands;

import com.caltevik.jed.SearchActivity;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.JedFilter;
import com.caltevik.jed.view.search.PerformCommand;

public class RadicalsCommand extends PerformCommand {
    private int[] radicals;
    private SearchActivity activity;

    public RadicalsCommand(SearchActivity activity, int[] radicals) {
        super(activity);
        this.radicals = radicals;
        this.activity = activity;
    }

    @Override
    public IterableResult execute() {
        JedFilter jedFilter = JedService.get().getKanji(radicals);
        // The activity's query is changed in place, so the filter and empty string stay on it
        // afterwards.
        SearchQuery query = activity.getSearchQuery();
        query.setCustomFilter(jedFilter);
        query.setSearchString("");
        return JedService.get().search(activity.getSearchQuery());
    }

    @Override
    public boolean isAdditional() {
        return false;
    }
}
