/*
 * Stores user tags and their links to dictionary entry ids in a writable SQLite database named
 * "users". SQLiteOpenHelper creates the tables on first use and, on a version change, drops and
 * recreates them, so stored tags are lost. Every statement also binds the actual field, so the
 * value last given to setActual decides which rows are read or changed. Each public method gets
 * its connection through getDatabase, which opens it lazily, so calling open first is optional.
 */
package com.caltevik.jed.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltevik.jed.service.Tag;
import com.caltevik.jed.utils.ContextHolder;

import java.util.ArrayList;
import java.util.List;

public class UserDaoSqlite extends SQLiteOpenHelper implements UserDao {

    /**
     * Cached writable connection, shared by all methods. It is null until first use and after
     * close.
     */
    private SQLiteDatabase db;
    private String actual;

    public UserDaoSqlite() {
        // Version 5: a different stored version triggers onUpgrade.
        super(ContextHolder.getContext(), "users", null, 5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tag tables are dropped before onCreate rebuilds them, discarding all user data.
        db.execSQL(JedDaoHelper.DROP_TABLE_TAG);
        db.execSQL(JedDaoHelper.DROP_TABLE_TAG_ENTRIES);
        onCreate(db);
    }

    @Override
    public void setActual(String actual) {
        this.actual = actual;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(JedDaoHelper.CREATE_TABLE_TAG);

        db.execSQL(JedDaoHelper.CREATE_TABLE_TAG_ENTRIES);
    }

    @Override
    public void deleteEntryTags(int entryId, String except) {
        SQLiteDatabase db = getDatabase();
        try {
            // Arguments are bound in placeholder order: entry id, the tag to keep, then actual.
            db.execSQL(JedDaoHelper.DELETE_ENTRY_TAGS, new Object[] {entryId, except, actual});
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteTag(String tag, boolean entriesOnly) {
        SQLiteDatabase db = getDatabase();
        try {
            // Both deletes run in one transaction. If either statement fails, endTransaction in
            // the finally block rolls back the work because setTransactionSuccessful was never
            // reached.
            db.beginTransaction();
            db.execSQL(JedDaoHelper.DELETE_TAG_ENTRIES, new String[] {tag, actual});

            // With entriesOnly true, only the tag's links to entries are removed and the tag
            // itself is kept.
            if (! entriesOnly) {
                db.execSQL(JedDaoHelper.DELETE_TAG, new Object[]{tag, actual});
            }

            db.setTransactionSuccessful();
        } catch(Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void open() {
        // The connection is reopened when it was never opened, was closed here, or was closed
        // elsewhere.
        if (db == null || ! db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    @Override
    public synchronized void close() {
        if (db != null) {
            db.close();
            // Clearing the field makes the next getDatabase call open a fresh connection.
            db = null;
        }
    }

    private synchronized SQLiteDatabase getDatabase() {
        open();
        return db;
    }

    @Override
    public List<Integer> getEntriesByTags(String[] tags) {
        List<Integer> result = new ArrayList<Integer>();
        // The query is built with one placeholder per tag, and actual is bound last. For tags
        // {"a", "b"}, the arguments are {"a", "b", actual}.
        String query = JedDaoHelper.getGetEntriesByTagsQuery(tags.length);
        String[] qArgs = new String[tags.length + 1];

        System.arraycopy(tags, 0, qArgs, 0, tags.length);
        qArgs[qArgs.length - 1] = actual;

        Cursor c = getDatabase().rawQuery(query, qArgs);
        while(c.moveToNext()) {
            int entryId = c.getInt(0);
            // Ids seen before are skipped, so an entry carrying several of the tags appears once,
            // at its first position.
            if (! result.contains(entryId)) {
                result.add(entryId);
            }
        }
        c.close();
        return result;
    }

    public List<Tag> listTags() {
        Cursor c = null;

        try {
            c = getDatabase().rawQuery(JedDaoHelper.LIST_TAGS, new String[] {actual});
            List<Tag> tags = new ArrayList<Tag>();

            while(c.moveToNext()) {
                // Column 1 is read as an integer and becomes the tag's second value.
                tags.add(new Tag(c.getString(0), c.getInt(1)));
            }

            return tags;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public List<Tag> listTags(int entryId) {
        Cursor c = null;

        try {
            c = getDatabase().rawQuery(JedDaoHelper.LIST_TAGS_BY_ENTRY, new String[] {Integer.toString(entryId), actual});
            List<Tag> result = new ArrayList<Tag>();

            while(c.moveToNext()) {
                // Column 1 is null when the entry lacks this tag. Tag then receives 1 for tagged
                // and 0 for untagged, instead of the count used by listTags().
                int checked = ! c.isNull(1) ? 1 : 0;
                result.add(new Tag(c.getString(0), checked));
            }

            return result;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void renameTag(String oldTag, String newTag) {
        // The new name is bound first, then the old name and actual.
        getDatabase().execSQL(JedDaoHelper.RENAME_TAG, new String[] {newTag, oldTag, actual});
    }

    public void saveTag(String tag) {
        // Unlike the other statements, CREATE_TAG binds actual before the tag.
        getDatabase().execSQL(JedDaoHelper.CREATE_TAG, new String[] {actual, tag});
    }

    public void tagEntry(String tag, int entryId) {
        getDatabase().execSQL(JedDaoHelper.TAG_ENTRY, new Object[] {entryId, tag, actual});
    }

    public void untagEntry(String tag, int entryId) {
        getDatabase().execSQL(JedDaoHelper.UNTAG_ENTRY, new Object[] { entryId, tag, actual });
    }

    public void deleteFromLast(String tag, int offset) {
        // offset is bound last, after the tag and actual.
        getDatabase().execSQL(JedDaoHelper.DELETE_FROM_LAST, new Object[] {tag, actual, offset});
    }

    public int getLast(String tag, int range) {
        int entryId;
        // A range below 1 returns -1 without querying. Otherwise range - 1 is bound as a string,
        // so range 1 binds "0".
        if (range < 1) {
            entryId = -1;
        } else {
            Cursor c = null;
            try {
                c = getDatabase().rawQuery(JedDaoHelper.LAST_ENTRY, new String[]{tag, actual, "" + (range - 1)});
                if (c.moveToNext()) {
                    entryId = c.getInt(0);
                } else {
                    entryId = -1;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return entryId;
    }
}
