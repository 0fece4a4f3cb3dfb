package com.caltevik.jed.dao;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryHeader;
import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.japanese.sentences.Sentence;
import com.caltevik.jed.service.IterableResult;

import java.util.List;
import java.util.Set;

/**
 * In CommonDaoSqlite, which follows the same init, open and close pattern, init must run before
 * open.
 */
public interface JedDao {
	
	/** Counts entries.
	 * @return number of entries
	 */
	public abstract long countEntries();

	/** Counts kanjis.
	 * @return number of kanjis
	 */
	public abstract long countKanjis();

	
	public abstract long countKanjiWithRadicals(int[] radicals);
	
	public abstract Set<Integer> getAvailableRadicals(int[] radicals);
	
	public abstract IterableResult getEntryByIds(List<Integer> ids);
	
	/** Retrieves dictionary entry.
	 * @param id - entry id
	 * @return Entry
	 */
	public abstract Entry getEntryById(int id);
	
	public abstract EntryHeader getHeaderByEntryId(int entryid);
	
	/** Get kanji info by codepoint.
	 * @param codepoint of the kanji
	 * @return kanji info
	 */
	public abstract KanjiInfo getKanjiInfoByCodepoint(int codepoint);

	
	public abstract List<Integer> getKanjiWithRadicals(int[] radicals);

	public abstract KanjiInfo getKanjiInfoById(int id);
	
	public abstract void close();

	public abstract void open();
	
	public abstract void init(String database);

	public abstract List<Sentence> getSentences(List<Integer> sentenceIds);
	
}
