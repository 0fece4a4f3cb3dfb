package com.caltevik.jed.service;

import com.caltevik.jed.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's tags, without the history's own tag, over the user DAO.
 */
public class TagManager {

	private UserDao userDao;

	public TagManager(UserDao userDao) {
		this.userDao = userDao;
	}

	public List<Tag> listTags() {
		return withoutHistory(userDao.listTags());
	}

	public List<Tag> listTags(int entryId) {
		return withoutHistory(userDao.listTags(entryId));
	}

	private static List<Tag> withoutHistory(List<Tag> tags) {
		List<Tag> result = new ArrayList<Tag>();
		for (Tag tag : tags) {
			if (!HistoryManager.HISTORY_TAG.equals(tag.getName())) {
				result.add(tag);
			}
		}
		return result;
	}

	public void saveTag(String tag) {
		userDao.saveTag(tag);
	}

	public void renameTag(String oldTag, String newTag) {
		userDao.renameTag(oldTag, newTag);
	}

	public void deleteTag(String tag) {
		userDao.deleteTag(tag, false);
	}

	/**
	 * The entry keeps exactly the given tags, and its place in the history.
	 */
	public void tagEntry(String[] tags, int entryId) {
		userDao.deleteEntryTags(entryId, HistoryManager.HISTORY_TAG);
		for (String tag : tags) {
			userDao.tagEntry(tag, entryId);
		}
	}

	public List<Integer> getEntriesByTags(String[] tags) {
		return userDao.getEntriesByTags(tags);
	}
}
