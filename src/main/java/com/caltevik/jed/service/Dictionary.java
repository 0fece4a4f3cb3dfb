package com.caltevik.jed.service;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryHeader;
import com.caltevik.japanese.adjectives.AdjectiveGenerator;
import com.caltevik.japanese.kana.CharacterUtils;
import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.japanese.sentences.Sentence;
import com.caltevik.japanese.verbs.VerbGenerator;
import com.caltevik.jed.dao.JedDao;
import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.search.Searcher;
import com.caltevik.jed.utils.JedFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dictionary operations backed by a searcher and a JedDao
 *
 */
public class Dictionary{
	/**
	 * Shared empty result returned for every search with no hits. Its setters ignore their values,
	 * so sharing it leaves no state between searches.
	 */
	private NoResult noResult = new NoResult();

	private JedDao dao;
	private Searcher searcher;

	public Dictionary(Searcher searcher, JedDao dao){
		this.dao = dao;
		this.searcher = searcher;
	}

	/**
	 * Get the number of results available for this filter
	 * @param filter
	 * @return
	 */
	public int getSize(SearchFilter filter) {
		return searcher.getFilterManager().getSize(filter);
	}
	
	
	/**
	 * Search in the index
	 * @param searchQuery The current page is determined by searchQuery.getPage()
	 * @return
	 */
	public IterableResult search(SearchQuery searchQuery) {
		List<Integer> ids = searcher.search(searchQuery);
		return getIterableResult(searchQuery, ids);
	}
	
	
	/**
	 * An empty id list gives the shared NoResult. Otherwise at most maxPerPage entries are loaded.
	 * Example: 25 ids with 20 per page loads the first 20 and reports more pages, unless the query
	 * is on its last page.
	 */
	public IterableResult getIterableResult(SearchQuery searchQuery, List<Integer> ids) {
		IterableResult result;
		if(ids.size()==0){
			result = noResult;
		}
		else{
	    	int maxPerPage = searchQuery.getMaxResultPerPage();
	    	
	    	boolean paged = ids.size()>maxPerPage;
	    	List<Integer> pageIds =  paged ? ids.subList(0, maxPerPage) : ids;
	    	
	    	// The last page never reports more pages, even when ids overflow the page size.
	    	boolean morePages = searchQuery.isLastPage() ? false : paged;
			
			result = dao.getEntryByIds(pageIds);
			
			result.setPage(searchQuery.getPage());
			result.setHasMorePage( morePages );
		}
		return result;
	}
	
	
	/**
	 * Retrieve the number of words in the dictionary
	 * @return
	 */
	public long size(){
		return dao.countEntries();
	}

	
	/**
	 * Get KanjiInfo from all kanji characters appearing in the provided entry
	 * @param entry
	 */
	public void addKanjiInfo(Entry entry){

		// Kanji info is computed once and kept in the entry extras, so later calls skip the
		// lookups.
		if(!entry.getExtra().containsKey(KanjiInfo.NAME)){

			// A character appearing in several kanji forms is looked up only once, and the list
			// keeps first-seen order.
			Set<Character> already = new HashSet<Character>();
			char[][] kanjis = CharacterUtils.getAllKanji(entry.getAllKanji());
			List<KanjiInfo> kanji = new ArrayList<KanjiInfo>();
			for(char [] ca : kanjis){
				for(char d: ca){
					if(!already.contains(d)){
						already.add(d);
						KanjiInfo k = dao.getKanjiInfoByCodepoint(d);
						if(k!=null) {
							kanji.add(k);
						}
					}
				}
			}

			// The key is only stored when at least one kanji was found. Entries with none are
			// looked up again on every call.
			if(kanji.size()>0){
				entry.getExtra().put(KanjiInfo.NAME, kanji);
			}

		}
	}
	
	
	
	public EntryHeader getHeaderByEntryId(int id){
		return dao.getHeaderByEntryId(id);
	}
	
    /**
	 * Get an entry by its id
	 * @param id
	 * @return
	 */
	public Entry getEntryById(int id){
		Entry entry = dao.getEntryById(id);

		if(entry!=null){
			VerbGenerator.addVerbInfo(entry);
			AdjectiveGenerator.addAdjectiveInfo(entry);

			addKanjiInfo(entry);
			
			// Sentence ids are read from the entry extras as stored by the DAO. The cast is
			// unchecked.
			List<Integer> ids = (List<Integer>) entry.getExtra().get("sentenceIds");
			List<Sentence> sentences = dao.getSentences(ids);
			
			entry.getExtra().put("sentence", sentences);
			

		}
		return entry;
	}


	/**
	 * Get KanjiInfo by its id
	 * @param id
	 * @return
	 */
	public KanjiInfo getKanjiInfoById(int id){
		return dao.getKanjiInfoById(id);
	}



	/**
	 * Get the number of kanji available when selecting the provided radicals
	 * @param radicals
	 * @return
	 */
	public long countKanjiWithRadicals(int[] radicals) {
		return dao.countKanjiWithRadicals(radicals);
	}

	/**
	 * Get all the possible radicals (as indexes) when the radicals are selected
	 * @param radicals
	 * @return
	 */
	public Set<Integer> getAvailableRadicals(int[] radicals) {
		return dao.getAvailableRadicals(radicals);
	}




	/**
	 * Get all the kanji indexed by the selected radicals
	 * @param radicals
	 * @return
	 */
	public JedFilter getKanji(int[] radicals) {
		List<Integer> ids = dao.getKanjiWithRadicals(radicals);
		return new JedFilter(ids);
	}

}
