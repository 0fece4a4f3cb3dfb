/*
 * Turns a cursor of entry header rows into an ordered in-memory result. Each item's order is the
 * entry's position in the id list that was asked for. The constructor reads and closes the cursor,
 * and the object then acts as its own single-pass iterator over the sorted items. Page number and
 * more-page flag are only stored for callers and don't affect iteration.
 */
package com.caltevik.jed.dao;

import android.database.Cursor;

import com.caltevik.japanese.EntryHeader;
import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.utils.JedFilter;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DaoEntrySearchResult implements
		IterableResult {

	/**
	 * Orders items by their index in the requested id list. The TreeSet treats two items with
	 * equal order as duplicates and keeps only the first one. For example, a row whose id is
	 * missing from the list gets -1, so a second such row is dropped.
	 */
	private static Comparator<SearchResultItem> COMPARATOR = new Comparator<SearchResultItem>() {
		@Override
		public int compare(SearchResultItem sri1, SearchResultItem sri2) {
			return sri1.getOrder() - sri2.getOrder();
		}
	};

	/**
	 * Stays null until the constructor finishes reading the cursor.
	 */
	Iterator<SearchResultItem> iterator = null;
	boolean hasMorePage = false;
	private int page = 1;

	/**
	 * With entryIds [30, 10, 20] and rows arriving as 10, 20, 30, the orders are 1, 2, 0, so
	 * iteration yields 30, 10, 20.
	 */
	public DaoEntrySearchResult(Cursor cursor, List<Integer> entryIds) {
		Set<SearchResultItem> data = new TreeSet<SearchResultItem>(COMPARATOR);
		try {
			while (cursor.moveToNext()) {
				EntryHeader header = JedDaoSqlite.getHeaderFromCursor(cursor);
				SearchResultItem item = new SearchResultItem(header.getEntryId());
				item.setHeader(header);
				item.setOrder(entryIds.indexOf(header.getEntryId()));
				data.add(item);
			}
			iterator = data.iterator();
		} finally {
			cursor.close();
		}
	}

	@Override
	public JedFilter getJedFilter() {
		// This result carries no filter.
		return null;
	}

	@Override
	public Iterator<SearchResultItem> iterator() {
		// Returns this object itself, so two loops over one result share a single pass; a second
		// loop sees only what is left.
		return this;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public SearchResultItem next() {
		return iterator.next();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasMorePage() {
		return hasMorePage;
	}

	@Override
	public void setHasMorePage(boolean hasMorePage) {
		this.hasMorePage = hasMorePage;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public void setPage(int page) {
		this.page = page;
	}

}
