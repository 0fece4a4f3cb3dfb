/*
 * Empty result: it iterates nothing, reports page 0 with no further pages and ignores its setters,
 * so a single instance can serve every empty search.
 */
package com.caltevik.jed.service;

import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.utils.JedFilter;

import java.util.Iterator;

/**
 * Class returned when a search returns no result
 *
 */
public class NoResult implements IterableResult{

	public JedFilter getJedFilter() {
		return null;
	}

	public int getPage() {
		return 0;
	}

	public boolean hasMorePage() {
		return false;
	}

	/**
	 * Returns itself, since it is its own iterator and holds no state.
	 */
	public Iterator<SearchResultItem> iterator() {
		return this;
	}

	public boolean hasNext() {
		return false;
	}

	public SearchResultItem next() {
		return null;
	}

	public void remove() {}

	public void setHasMorePage(boolean hasMorePage) {
		// not implemented
		
	}

	public void setPage(int page) {
		// not implemented
		
	}

}
