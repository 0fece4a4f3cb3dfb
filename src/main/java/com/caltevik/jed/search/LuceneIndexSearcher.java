/*
 * Searches a Lucene index under "idx" for entry ids that match a SearchQuery, optionally narrowed
 * by FilterManager bit sets. search first tries the custom filter's own ids and then the query
 * cache. Only after that does it build a query from the character kind and search field, run it
 * with or without an InternalFilter, and return one page of ids. The filter's bit set is the AND
 * of the custom filter, the search filter, the character filters and IS_COMMON when that is set.
 */
package com.caltevik.jed.search;

import com.caltevik.jed.utils.JedFilter;
import com.caltevik.utils.IntegerUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TopScoreDocCollector;
import org.apache.lucene.search.payloads.AveragePayloadFunction;
import org.apache.lucene.search.payloads.PayloadTermQuery;
import org.apache.lucene.util.OpenBitSet;

public class LuceneIndexSearcher extends SearcherHelper implements Searcher {

	public static final String KANJI = "kanji";
	public static final String KANA = "kana";
	public static final String READING = "reading";
	public static final String MEANING = "meaning";
	public static final String DUPL = "dupl";
	public static final String FOLDER = "idx";
	private SearchQueryCache searchQueryCache;
	private InternalFilter filter = null;
	private FilterManager filterManager = new FilterManager();
	
	@Override
	public void init(File folder) {
		super.init(folder, FOLDER);
		filterManager.init(folder);
	}
	
	@Override
	public FilterManager getFilterManager() {
		return filterManager;
	}
	
	public void setSearchQueryCache(SearchQueryCache searchQueryCache) {
		this.searchQueryCache = searchQueryCache;
	}

	/**
	 * Order matters: kana input takes the kana field before the broader kana-or-kanji check sends
	 * it to kanji. Otherwise, searchIn chooses the reading and meaning fields.
	 */
	private static Query getQuery(final SearchQuery searchQuery) {
		Query query;
		
		if (searchQuery.isEmpty()) {
			query = new MatchAllDocsQuery();
		} else if (searchQuery.getSearchCharacter().isKana()) {
			query = getKanjiQuery(KANA, searchQuery);
		} else if (searchQuery.getSearchCharacter().isKanaOrKanji()) {
			query = getKanjiQuery(KANJI, searchQuery);
		} else if (searchQuery.getSearchIn().isBoth()) {
			BooleanQuery bq = new BooleanQuery();
			bq.add(getKanjiQuery(READING, searchQuery), BooleanClause.Occur.SHOULD);
			bq.add(getAbcQuery(MEANING, searchQuery), BooleanClause.Occur.SHOULD);
			query = bq;
		} else if (searchQuery.getSearchIn().isReading()) {
			query = getKanjiQuery(READING, searchQuery);
		} else {
			query = getAbcQuery(MEANING, searchQuery);
		}
		
		return query;
	}
	
	/**
	 * Used for any single term, not just kanji, and the average of the matched payloads feeds the
	 * score.
	 */
	private static Query getKanjiQuery(String field, SearchQuery searchQuery) {
		String term = searchQuery.getSearchString();
		return new PayloadTermQuery(new Term(field, term), new AveragePayloadFunction());
	}

	private static Query getAbcQuery(String field, SearchQuery searchQuery) {
		Query query;
		String queryString = searchQuery.getSearchString();
		// Space-separated words become a phrase whose terms may lie up to 16 positions apart,
		// while a lone word falls back to a payload term query.
		if (queryString.contains(" ")) {
			String[] qs = queryString.split(" ");
			PhraseQuery phraseQuery = new PhraseQuery();
			for (String q : qs) {
				Term term = new Term(field, q);
				phraseQuery.add(term);
			}
			phraseQuery.setSlop(16);
			query = phraseQuery;
		} else {
			query = getKanjiQuery(field, searchQuery);
		}
		return query;
	}

	@Override
	public List<Integer> search(SearchQuery searchQuery) {
		List<Integer> ids = null;
		
		boolean hasCustomFilter = searchQuery.hasCustomFilter(); 
		// An empty query in default state with a custom filter needs no index search, because the
		// filter's ids are the result.
		if (hasCustomFilter && searchQuery.isInDefaultState() && searchQuery.isEmpty()) {
			ids = searchQuery.getCustomFilter().getEntryIds();
		} else {
			// The cache is bypassed whenever a custom filter is set.
			if (searchQueryCache!=null && !hasCustomFilter) {
				ids = searchQueryCache.getIds(searchQuery);
			}
			
			if (ids==null) {
				// doSearch and any new InternalFilter keep this clone rather than the caller's
				// object.
				searchQuery = searchQuery.clone();
				ids = doSearch(searchQuery);
			}

			if (hasCustomFilter) {
				IntegerUtils.sort(
						searchQuery.getCustomFilter().getEntryIds(),
						ids);
			}
		}
		return ids;
	}

	/**
	 * Reuses the last filter unless none exists yet or the query reports a change, so the bit set
	 * is rebuilt only after a change.
	 */
	private synchronized InternalFilter getLuceneFilter(SearchQuery newSearchQuery) {
		boolean create = filter==null || newSearchQuery.hasChanged();
		if (create) {
			filter = new InternalFilter(newSearchQuery);
		}
		return filter;
	}
	
	private List<Integer> doSearch(SearchQuery searchQuery) {
		// Collects max+1 hits, for example 51 for a max of 50, before getIds pages them.
		TopScoreDocCollector col = TopScoreDocCollector.create(searchQuery.getMax()+1, true);
		
		final Query query = getQuery(searchQuery);
		
		// With no character filter, ALL as the search filter, no custom filter and not
		// common-only, the unfiltered search runs.
		if (searchQuery.getCharacterFilters().size()==0 &&
				searchQuery.getSearchFilter()==SearchFilter.ALL &&
				!searchQuery.hasCustomFilter() &&
				!searchQuery.isCommon()) {
			search(col, query);
		} else {
			InternalFilter luceneFilter = getLuceneFilter(searchQuery);
			search(col, query, luceneFilter);
		}
		
		return getIds(query, col, searchQuery.getPage(), searchQuery.getMaxResultPerPage());
	}
	
	private OpenBitSet getOpenBitSet(SearchQuery searchQuery) {
		
		JedFilter result = null;
		
		// create the bitset that holds all the filter enums 
		JedFilter customFilter = searchQuery.getCustomFilter();
		if (customFilter != null) {
			result = new JedFilter(customFilter);
		}
		Set<Enum<?>> allFilters = new HashSet<Enum<?>>();
		SearchFilter searchFilter = searchQuery.getSearchFilter();
		allFilters.add(searchFilter);
		allFilters.addAll(searchQuery.getCharacterFilters());
		if (searchQuery.isCommon()) {
			allFilters.add(SearchFilter.IS_COMMON);
		}
		
		// do a binary and with each bit
		for (final Enum<?> filter : allFilters) {
			final JedFilter bits = filterManager.getOpenBitSet(filter);
			if (result != null) {
				result.getObs().and(bits.getObs());
			} else {
				result = bits;
			}
		}
		
		// if still null
		if (result==null) {
			result = filterManager.getOpenBitSet(SearchFilter.ALL);
		}
		
		// return the bitset
		return result.getObs();
	}

	
	private class InternalFilter extends Filter {
		
		private static final long serialVersionUID = -868469864950233330L;

		private OpenBitSet bitSet;
		
		private SearchQuery query;
		public InternalFilter(SearchQuery query) {
			this.query = query;
		}
		
		/**
		 * Built once per InternalFilter, on first use, from the query it was created with.
		 */
		private synchronized OpenBitSet getFilter() {
			if (bitSet==null) {
				bitSet = getOpenBitSet(query);
			}
			return bitSet;
		}
		
		@Override
		public DocIdSet getDocIdSet(IndexReader reader) throws IOException {
			return getFilter();
		}
	}
}
