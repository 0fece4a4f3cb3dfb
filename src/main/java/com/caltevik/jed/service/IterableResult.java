package com.caltevik.jed.service;

import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.utils.JedFilter;

import java.util.Iterator;

/**
 * Interface extending Iterator&lt;SearchResultItem&gt; and Iterable&lt;SearchResultItem&gt;
 * which provides method about paging
 *
 */
public interface IterableResult extends Iterator<SearchResultItem>, Iterable<SearchResultItem>{

	/**
	 * Indicates whether more pages are available
	 * @return
	 */
	public boolean hasMorePage();
	/**
	 * Page number copied from the query by Dictionary.
	 */
	public int getPage();
	public JedFilter getJedFilter();

	/**
	 * Set after the entries are loaded. NoResult ignores both setters.
	 */
	void setHasMorePage(boolean b);
	void setPage(int page);

	/**
	 * NoResult returns itself here.
	 */
	Iterator<SearchResultItem> iterator();

}
