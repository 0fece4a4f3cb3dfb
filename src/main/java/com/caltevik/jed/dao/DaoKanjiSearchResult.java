/*
 * Reads kanji header rows from a cursor into a list in cursor order, and collects each row's
 * column-0 id into a JedFilter. The constructor closes the cursor, and the object then serves as
 * its own single-pass iterator. Paging is fixed: it always reports page 1 and no further pages,
 * and both setters ignore their argument.
 */
package com.caltevik.jed.dao;

import android.database.Cursor;

import com.caltevik.japanese.EntryHeader;
import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.jed.utils.JedFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DaoKanjiSearchResult implements
		IterableResult {

	Iterator<SearchResultItem> iterator = null;
	private JedFilter jedFilter;

    public DaoKanjiSearchResult(Cursor cursor) {
		List<Integer> entryIds = new ArrayList<Integer>();
    	List<SearchResultItem> items = new ArrayList<SearchResultItem>();
		try {
			while (cursor.moveToNext()) {
                EntryHeader header = JedDaoSqlite.getHeaderFromCursor(cursor);
                SearchResultItem item = new SearchResultItem(header.getEntryId());
                item.setHeader(header);
    			// The filter id is read from cursor column 0, separately from the header, so the
    			// query's first column must be the entry id.
    			int entryId = cursor.getInt(0);
    			entryIds.add(entryId);
				items.add(item);
			}
			// The filter is built only after every row has been read; if reading throws, the
			// cursor is still closed and no result object is created.
			jedFilter = new JedFilter(entryIds);
			iterator = items.iterator();
		} finally {
			cursor.close();
		}
	}

	public JedFilter getJedFilter() {
		return jedFilter;
	}
	
    /**
     * Returns this object, so iterating again continues from where the last pass stopped.
     */
    public Iterator<SearchResultItem> iterator() {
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
		return false;
	}

	@Override
	public void setHasMorePage(boolean hasMorePage) {
	}

	@Override
	public int getPage() {
		return 1;
	}

	@Override
	public void setPage(int page) {
	}

}
