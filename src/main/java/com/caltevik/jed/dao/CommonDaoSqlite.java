/*
 * Holds a single SQLiteDatabase for a file path. init sets the path, open opens the database
 * lazily, and close closes it and clears the reference. init must run before open, and setFlags
 * only takes effect at the next actual open. The count helpers read one integer from column 0 of a
 * query.
 */
package com.caltevik.jed.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class CommonDaoSqlite {
	
	private SQLiteDatabase database;
	private File config;
	/**
	 * The default disables localized collators when opening the database.
	 */
	private int flags = SQLiteDatabase.NO_LOCALIZED_COLLATORS;
	
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public synchronized SQLiteDatabase getDatabase() {
		return database;
	}

	public synchronized void open() {
		// A second open is a no-op while the database is still open; it reopens only when the
		// reference is null or the database has been closed.
		if (database == null || !database.isOpen() ) {
			database=SQLiteDatabase.openDatabase(config.getAbsolutePath(), null, flags);
		}
	}

	public synchronized void close() {
		if (database!=null) {
			database.close();
			database=null;
		}
	}
	
	public synchronized void init(String configuration) {
		this.config  = new File(configuration);
	}
	
	/**
	 * Returns 0 when the query yields no row; otherwise it returns the integer in column 0 of the
	 * first row.
	 */
	protected int countFull(String query) {
		Cursor c = getDatabase().rawQuery(query, new String[] {});
		int toRet = 0;
		if (c.moveToFirst()) {
			toRet = c.getInt(0);
		}
		c.close();
		return toRet;
	}
	
	protected int count(String table) {
		// The table name is concatenated into the SQL text, because table names can't be bound as
		// parameters.
		return countFull("select count(*) from " + table);
	}
}
