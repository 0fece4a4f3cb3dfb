/*
 * Issues one fixed search with filter ALL, searching BOTH, and calls stopSearch() as soon as it
 * returns. PerformCommand.run() then finds running false and posts nothing to the UI, so the
 * search call itself is the only effect. Never additional.
 */
package com.caltevik.jed.view.search.commands;

import com.caltevik.jed.SearchActivity;
import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.view.search.PerformCommand;

public class PreLoadCommand extends PerformCommand {

    public PreLoadCommand(SearchActivity activity) {
        super(activity);
    }

    @Override
    public IterableResult execute() {
        SearchQuery query = new SearchQuery();
        query.setSearchFilter(SearchFilter.ALL);
        query.setSearchIn(SearchQuery.SearchIn.BOTH);
        query.setSearchString("abcd");
        IterableResult result = JedService.get().search(query);
        stopSearch();
        return result;
    }

    @Override
    public boolean isAdditional() {
        return false;
    }
}
