/*
 * Runs a caller-supplied query through the service unchanged. The constructor's additional flag
 * decides whether PerformCommand.run() appends results or replaces the list.
 */
package com.caltevik.jed.view.search.commands;

import com.caltevik.jed.SearchActivity;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.view.search.PerformCommand;

public class SearchCommand extends PerformCommand {

    /**
     * Only the reference is stored, so changes the caller makes before execute() runs are seen by
     * the search.
     */
    private SearchQuery searchQuery;
    private boolean additional;

    public SearchCommand(SearchActivity activity, SearchQuery searchQuery,
            boolean additional) {
        super(activity);
        this.searchQuery = searchQuery;
        this.additional = additional;
    }

    @Override
    public IterableResult execute() {
        return JedService.get().search(searchQuery);
    }

    @Override
    public boolean isAdditional() {
        return additional;
    }
}
