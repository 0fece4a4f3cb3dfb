/*
 * Writes flashcard deck data into an SQLite deck database: it looks up model ids, inserts facts,
 * fields and cards, and updates the deck summary. open starts a transaction and close commits it,
 * so every write made between those two calls commits as one unit. Each id lookup goes through
 * getIdBy, which reads the first column of the first result row or throws. saveFact and saveField
 * run an insert and then read last_insert_rowid on the same connection, which gives back the new
 * row's id.
 */
package com.caltevik.jed.dao;

import android.database.Cursor;

import com.caltevik.jed.export.anki.AnkiDao;

import java.sql.SQLException;
import java.util.Calendar;

public class AnkiDaoSqlite extends CommonDaoSqlite implements
		AnkiDao {

	public AnkiDaoSqlite() {
		super();
	}

	/**
	 * Opens through the parent and then begins a transaction that stays open until close, so all
	 * inserts and updates in between share it.
	 */
	@Override
	public synchronized void open()  {
		super.open();
		getDatabase().beginTransaction();
	}
	
	@Override
	public synchronized void close() {
		// Commits without a condition: the transaction is marked successful before it ends, so
		// every write since open is kept. open must have run first, because otherwise getDatabase
		// holds no database.
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
		super.close();
	}

	public int countCards() {
		return count(TABLE_CARDS);
	}

	public int countFacts() {
		return count(TABLE_FACTS);
	}
	
	/**
	 * A null name means the query has no placeholder, so an empty argument array is bound. The
	 * result is column 0 of the first row. With no row it throws RuntimeException("no id"), and
	 * the finally block closes the cursor on both paths.
	 */
	private long getIdBy(String sql, String name) {
		Cursor c = null;
		try {
			String[] args;
			if (name == null) {
				args =new String[0];
			} else {
				args=new String[] {name};
			}
			c = getDatabase().rawQuery(sql, args);
			if (c.moveToNext()) {
				return c.getLong(0);
			} else {
				throw new RuntimeException("no id");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private long getFieldModelId(String name) {
		return getIdBy(SELECT_FIELD_MODEL_BY_NAME, name);
	}
	
	@Override
	public long getExpressionFieldModelId() throws SQLException {
		return getFieldModelId(FIELD_VALUE_EXPRESSION);
	}

	@Override
	public long getMeaningFieldModelId() throws SQLException {
		return getFieldModelId(FIELD_VALUE_MEANING);
	}

	@Override
	public long getReadingFieldModelId() throws SQLException {
		return getFieldModelId(FIELD_VALUE_READING);
	}
	
	@Override
	public long getModelId() throws SQLException {
		// Binds no arguments and takes whichever model row the query returns first.
		return getIdBy(SELECT_MODELS, null);
	}
	
	private long getCardModelId(String name) {
		return getIdBy(SELECT_CARD_MODEL_BY_NAME, name);
	}
	
	@Override
	public long getRecallCardModelId() throws SQLException {
		return getCardModelId(FIELD_VALUE_RECALL);
	}

	@Override
	public long getRecognitionCardModelId() throws SQLException {
		return getCardModelId(FIELD_VALUE_RECOGNITION);
	}
	
	@Override
	public void saveCard(int ordinal, long cardModelId
			, long factId, String question, String answer) throws SQLException {
		// Seconds since the epoch as a float, minus 90000 (25 hours). For example, 1,000,090,000
		// ms becomes 1,000,090 s, and subtracting gives 910,090.
		float now = System.currentTimeMillis()/1000f-90000; //yesterday
		// The argument order must match the placeholders of INSERT_CARD, and the same time value
		// is bound at three positions.
		getDatabase().execSQL(INSERT_CARD, new Object[]{ordinal, question, answer, factId, cardModelId, now, now, " ", 2, 0, 0, now});
	}
	
	@Override
	public long saveFact(long modelId) throws SQLException {
		// Created and modified here are seconds taken from Calendar, as the deck counts time.
		getDatabase().execSQL(INSERT_FACT, new Object[] {modelId, Calendar.getInstance().getTime().getTime() / 1000d, Calendar.getInstance().getTime().getTime() / 1000d, " ", 0});
		// last_insert_rowid reports the most recent insert on this connection, so it has to run
		// right after the insert, before any other insert.
		return getIdBy("select last_insert_rowid();", null);
	}
	
	@Override
	public long saveField(long factId, long fieldModelId, int ordinal, String value) throws SQLException {
		getDatabase().execSQL(INSERT_FIELD, new Object[] { factId, fieldModelId, ordinal, value});
		return getIdBy("select last_insert_rowid();", null);
	}

	@Override
	public void updateDeck(String deckDescription, int cardCount, int factCount)
			throws SQLException {
		// cardCount is bound twice, and factCount comes before it; this order follows the
		// placeholders of UPDATE_DECK.
		getDatabase().execSQL(UPDATE_DECK, new Object[] {deckDescription, factCount, cardCount, cardCount});
	}
}
