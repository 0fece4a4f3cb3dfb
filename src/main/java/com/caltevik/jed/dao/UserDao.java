/*
 * Declares tag storage for dictionary entries: creating, renaming and deleting tags, attaching and
 * detaching them from entry ids, listing them and finding entries by tag. setActual sets the
 * scope, and open/close manage the connection.
 */
package com.caltevik.jed.dao;

import com.caltevik.jed.service.Tag;

import java.util.List;

public interface UserDao {

    public void setActual(String actual);

    public void open();

    public void close();

    public List<Integer> getEntriesByTags(String[] tags);

    public List<Tag> listTags();

    public void saveTag(String tag);

    public void tagEntry(String tag, int entryId);

    public void deleteEntryTags(int entryId, String except);

    public void renameTag(String oldTag, String newTag);

    public List<Tag> listTags(int entryId);

    public void deleteTag(String tag, boolean entriesOnly);

    public void untagEntry(String tag, int entryId);

    public void deleteFromLast(String last, int offset);

    public int getLast(String tag, int range);
}
