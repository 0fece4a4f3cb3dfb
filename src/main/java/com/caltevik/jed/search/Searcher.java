package com.caltevik.jed.search;

import java.io.File;
import java.util.List;

/**
 * Performs a search query on a dictionary search index.
 */
public interface Searcher {

    /**
     * Init resources like file system related classes.
     * Instances should be fully initialized after this method
     * @param indexFolder Index to open
     */
    void init(File indexFolder);

    /**
     * Release resources.
     */
    void close();

    /**
     * Runs the query and returns the matching ids.
     */
    List<Integer> search(SearchQuery query);

    /**
     * Return filter manager instance.
     * @return A {@link FilterManager} instance.
     */
    FilterManager getFilterManager();

}
