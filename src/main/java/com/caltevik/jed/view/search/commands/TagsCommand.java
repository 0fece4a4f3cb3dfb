/*
 * Lists entries carrying the given tags. The tag manager turns the tag names into entry ids. A
 * JedFilter over those ids becomes the custom filter on the activity's query, with an empty search
 * string, and the result replaces the list.
 */
package com.caltevik.jed.view.search.commands;

import com.caltevik.jed.SearchActivity;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.TagManager;
import com.caltevik.jed.utils.JedFilter;
import com.caltevik.jed.view.search.PerformCommand;

import java.util.List;

public class TagsCommand extends PerformCommand {
    private String[] tags;
    private SearchActivity activity;

    public TagsCommand(SearchActivity activity, String[] tags) {
        super(activity);
        this.tags = tags;
        this.activity = activity;
    }

    @Override
    public IterableResult execute() {
        TagManager tagManager = JedService.get().getTagManager();
        List<Integer> ids = tagManager.getEntriesByTags(tags);
        
        // The activity's query is changed in place, so the filter and empty string remain on it
        // afterwards.
        SearchQuery query = activity.getSearchQuery();
        JedFilter jedFilter = new JedFilter(ids);
        query.setCustomFilter(jedFilter);
        query.setSearchString("");
        
        return JedService.get().search(query);
    }

    @Override
    public boolean isAdditional() {
        return false;
    }
}
