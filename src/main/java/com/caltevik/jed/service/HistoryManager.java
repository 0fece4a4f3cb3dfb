package com.caltevik.jed.service;

import com.caltevik.jed.dao.UserDao;

import java.util.List;

/**
 * History is kept as the tag HISTORY_TAG on entries in the user store, trimmed to the last 50
 * recorded.
 */
public class HistoryManager {
	/** Tag used to store history entries */
	public static final String HISTORY_TAG = "__HISTORY__";
	public static final String[] HISTORY_TAGS = new String[]{HISTORY_TAG};
	
	private UserDao userDao;
	
	public HistoryManager(UserDao userDao){
		this.userDao = userDao;
		// Any failure while saving the tag is swallowed, so construction never fails because of
		// it.
		try{
			userDao.saveTag(HISTORY_TAG);
		}catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * Get all entries in history
	 * @return
	 */
	public List<Integer> getEntries(){
		return userDao.getEntriesByTags(HISTORY_TAGS);
	}
	
	/**
	 * Add the provided entry id in the history
	 * @param entryId
	 */
	public void record(Integer entryId){
		// Untagging first keeps an entry at most once in the history when it is recorded again.
		userDao.untagEntry(HISTORY_TAG, entryId);
		userDao.tagEntry(HISTORY_TAG, entryId);
		
		//Delete last entries
		int lastId = userDao.getLast(HISTORY_TAG, 50);
		// -1 means there is nothing beyond the last 50 to delete.
		if(lastId!=-1){
			userDao.deleteFromLast(HISTORY_TAG, lastId);
		}
	}
	
	public void clear(){
		userDao.deleteTag(HISTORY_TAG, true);
	}
}
