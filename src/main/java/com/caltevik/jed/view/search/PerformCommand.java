/*
 * Base for background search jobs. run() calls the subclass's execute() on the worker thread and
 * records whether more pages exist. It then posts a UI-thread task that fills the activity's
 * result adapter, replacing or appending according to isAdditional(). One running flag, cleared by
 * stopSearch(), is checked before the search, after it, on the UI thread and before each added
 * item, so a stopped command drops its results. Any exception is reported on the UI thread as a
 * search error.
 */
package com.caltevik.jed.view.search;

import com.caltevik.jed.R;
import com.caltevik.jed.SearchActivity;
import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.view.SearchResultListAdapter;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PerformCommand implements Runnable {

    private SearchActivity mainActivity;
    /**
     * Starts true, and only stopSearch() changes it (to false), so once stopped an instance never
     * fills the list again.
     */
    private AtomicBoolean running = new AtomicBoolean(true);

    public PerformCommand(SearchActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public abstract IterableResult execute();

    public abstract boolean isAdditional();

    @Override
    public void run() {
        if (mainActivity != null) {
            try {
                if (running.get()) {
                    final IterableResult searchResult = execute();

                    if (running.get()) {
                        final SearchResultListAdapter searchResultListAdapter =
                            mainActivity.getSearchResultListAdapter();
                        final Iterator<SearchResultItem> it =
                            searchResult.iterator();

                        // Set from the worker thread before the UI task is posted, so the query
                        // learns about further pages even if the UI update is later skipped.
                        boolean hasMorePage = searchResult.hasMorePage();
                        mainActivity.getSearchQuery().setHasMore(
                            hasMorePage);

                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The search may have been stopped meanwhile
                                if (running.get()) {
                                    searchResultListAdapter
                                        .setQueryString(mainActivity
                                            .getSearchQuery()
                                            .getSearchString());

                                    // A non-additional search clears the list first; an additional
                                    // one appends to what is already shown.
                                    if (!isAdditional()) {
                                        searchResultListAdapter.clear();
                                    }
                                    // Rechecked for each item, so a stop seen mid-fill ends the
                                    // fill early.
                                    while (running.get() && it.hasNext()) {
                                        searchResultListAdapter.add(it.next());
                                    }

                                    mainActivity.getListView()
                                        .setSelectionFromTop(0, 0);

                                    searchResultListAdapter
                                        .notifyDataSetChanged();

                                    mainActivity.getProgressText().setRunning(
                                        false);
                                    mainActivity.getSearchQuery().setHasChanged(
                                        false);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // On failure the query's changed flag is cleared too, and the progress indicator
                // is stopped on the UI thread before the error is shown.
                mainActivity.getSearchQuery().setHasChanged(false);
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.getProgressText().setRunning(false);
                        mainActivity.showErrorMessage(e,
                            R.string.message_error_during_search);
                    }
                });
            }
        }
    }

    public void stopSearch() {
        running.set(false);
    }
}
