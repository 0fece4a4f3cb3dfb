/*
 * Serves read-only lookups on the dictionary database: entry and header lookups, kanji details,
 * example sentences, counts and radical-based kanji searches. SQL text comes from JedDaoHelper,
 * while the connection and the count helpers come from CommonDaoSqlite through getDatabase, count
 * and countFull. Each method runs one query and maps cursor columns by position, so column order
 * in each query must match the indexes read here. Most methods close their cursor in a finally
 * block. getEntryByIds instead hands its open cursor to the result it returns.
 */
package com.caltevik.jed.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryGloss;
import com.caltevik.japanese.EntryHeader;
import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.japanese.sentences.Sentence;
import com.caltevik.jed.service.IterableResult;
import com.caltevik.utils.IntegerUtils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JedDaoSqlite extends CommonDaoSqlite implements JedDao {

    public JedDaoSqlite() {
        // The database is opened read-only and without localized collators; these flags go to the
        // parent through setFlags.
        setFlags(SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public long countEntries() {
        return count("entries");
    }

    @Override
    public long countKanjis() {
        return count("kanjis");
    }

    @Override
    public List<Sentence> getSentences(List<Integer> sentenceIds) {
        List<Sentence> result = new ArrayList<Sentence>();

        // A null or empty id list skips the query and returns an empty list.
        if (sentenceIds != null && sentenceIds.size() != 0) {
            Cursor c = null;
            try {
                c = getDatabase().rawQuery(JedDaoHelper.getGetSentencesQuery(sentenceIds), new String[] {});

                while (c.moveToNext()) {
                    Sentence sentence = new Sentence();
                    sentence.setId(c.getInt(0));
                    String japString = c.getString(1);
                    String enString = c.getString(2);
                    sentence.setJapanese(japString);
                    sentence.setMeaning(enString);
                    result.add(sentence);
                }
            } catch(Exception e) {
                throw new RuntimeException(e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return result;
    }

    @Override
    public IterableResult getEntryByIds(List<Integer> entryIds) {
        String query = JedDaoHelper.getGetEntriesByIdsQuery(entryIds);
        // The cursor is not closed here: it stays open for the returned DaoEntrySearchResult,
        // together with the requested ids.
        Cursor c = getDatabase().rawQuery(query, new String[] {});
        return new DaoEntrySearchResult(c, entryIds);
    }

    @Override
    public EntryHeader getHeaderByEntryId(int id) {
        EntryHeader header = null;

        Cursor c = null;
        try {
            c = getDatabase().rawQuery(JedDaoHelper.GET_HEADER, new String[] {Integer.toString(id)});

            // With no matching row the method returns null.
            if (c.moveToFirst()) {
                header = getHeaderFromCursor(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return header;
    }

    /**
     * Columns 1 and 2 each hold a semicolon-separated list, and column 6 picks one element from
     * both lists. For example, with "a;b", "x;y" and position 1, first becomes "b" and second
     * becomes "y". The position must be a valid index into both lists.
     */
    protected static EntryHeader getHeaderFromCursor(Cursor c) {
        EntryHeader header = new EntryHeader();

        header.setEntryId(c.getInt(0));

        String first = c.getString(1);
        String[] firsts = first.split(";");

        String second = c.getString(2);
        String[] seconds = second.split(";");

        String third = c.getString(3);
        header.setThird(third);
        header.setTypeInfo(EntryInfo.get(c.getInt(4)));
        header.setFormInfo(EntryInfo.get(c.getInt(5)));
        int position = c.getInt(6);
        header.setFirst(firsts[position]);
        header.setSecond(seconds[position]);

        return header;
    }

    @Override
    public Entry getEntryById(int entryId) {

        Entry entry = null;
        Cursor c = null;

        try {
            List<Integer> sentenceIds = new ArrayList<Integer>();
            c = getDatabase().rawQuery(JedDaoHelper.GET_ENTRY, new String[] {Integer.toString(entryId)});

            int begin = -1;
            String[] firsts = null;
            String[] seconds = null;
            boolean start = false;
            EntryGloss[] eglosses = null;

            while (c.moveToNext()) {
                if (! start) {
                    // begin doubles as the "found" marker: it stays -1 when the query returns no
                    // rows, and the method then returns null.
                    begin = c.getInt(4);
                    String first = c.getString(0);
                    firsts = first.split(";");

                    String second = c.getString(1);
                    seconds = second.split(";");

                    String eglossesString = c.getString(2);
                    eglosses = JedDaoHelper.getEntryGlosses(eglossesString);
                    start = true;
                }

                int position = c.getInt(3);
                // Marking flags start at column 6, one column per EntryInfo value.
                BitSet infosBs = getBitSet(6, c);

                EntryInfo[] infos = EntryInfo.toInfoTypes(infosBs);
                eglosses[position].setMarkings(infos);

                // Column 5 is an optional blob that IntegerUtils.byte2int turns into sentence ids.
                // These are collected over all rows and stored in the entry's extra map under
                // "sentenceIds" only when at least one was found.
                byte[] sentencesString = c.getBlob(5);

                if (sentencesString != null) {
                    int[] sentences = IntegerUtils.byte2int(sentencesString);
                    for (int sentence : sentences) {
                        sentenceIds.add(sentence);
                    }
                }
            }

            if (begin == -1) {
                entry = null;
            } else {
                entry = new Entry(begin, firsts, seconds, eglosses);

                if (sentenceIds.size() > 0) {
                    entry.getExtra().put("sentenceIds", sentenceIds);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return entry;
    }

    // Reads one 0/1 flag column per EntryInfo value, starting at columnIndex.
    private BitSet getBitSet(int columnIndex, Cursor c) {
        Collection<EntryInfo> eis = EntryInfo.values();
        BitSet infosBs = new BitSet(eis.size());
        int column = columnIndex;
        for(EntryInfo ei : eis) {
            if (c.getInt(column) == 1) {
                infosBs.set(ei.ordinal());
            }
            column++;
        }
        return infosBs;
    }

    @Override
    public KanjiInfo getKanjiInfoById(int entryId) {
        KanjiInfo ki = null;

        Cursor c = null;
        try {
            // The LEFT JOIN on radicals yields one row per radical of the kanji, repeating the
            // kanji columns. The KanjiInfo is built from the first row, and every row adds its
            // radical. When no radical matches, column 9 is null and the list stays empty.
            c = getDatabase().rawQuery("select k.frequency, k.grade, k.jlpt, k.n, h.second, h.third, k.radicals, k.strokeNumber, k.codepoint, r.radical FROM entries e, headers AS h, kanjis k LEFT JOIN radicals r ON k.codepoint = r.kanji WHERE  e.id = ? AND h.id = k.headerId AND e.headerId = h.id", new String[] {Integer.toString(entryId)});

            boolean start = false;
            List<Integer> radicals = new ArrayList<Integer>();

            while (c.moveToNext()) {

                if (! start) {
                    ki = JedDaoHelper.getKanjiInfo(entryId, c.getInt(8), c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7));

                    start = true;
                }
                // A kanji with no radicals still returns one row, with column 9 null.
                if (! c.isNull(9)) {
                    radicals.add(c.getInt(9));
                }
            }

            if (ki != null) {
                ki.setRadicals(radicals);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ki;
    }

    @Override
    public KanjiInfo getKanjiInfoByCodepoint(int codepoint) {
        KanjiInfo ki = null;

        Cursor c = null;
        try {
            c = getDatabase().rawQuery(JedDaoHelper.GET_KANJI_BY_CODEPOINT, new String[] {Integer.toString(codepoint)});

            boolean start = false;
            List<Integer> radicals = new ArrayList<Integer>();

            while (c.moveToNext()) {
                if (! start) {
                    // Only the first row is read. Column 8 fills the first argument slot of
                    // getKanjiInfo, which getKanjiInfoById fills with the entry id, and the
                    // requested codepoint fills the second.
                    ki = JedDaoHelper.getKanjiInfo(c.getInt(8), codepoint, c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7));
                    start = true;
                }
            }

            if (ki != null) {
                ki.setRadicals(radicals);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ki;
    }

    @Override
    public long countKanjiWithRadicals(int[] radicals) {
        // The count query has no suffix, so null is passed where getKanjiWithRadicals passes
        // GET_RADICALS_SUFFIX.
        String query = JedDaoHelper.constructRadicalsQuery(JedDaoHelper.COUNT_RADICALS, radicals, null);
        return countFull(query);
    }

    @Override
    public List<Integer> getKanjiWithRadicals(int[] radicals) {
        String query = JedDaoHelper.constructRadicalsQuery(JedDaoHelper.GET_RADICALS_PREFIX, radicals, JedDaoHelper.GET_RADICALS_SUFFIX);

        // The query runs before the try block, so the finally block only has to close a cursor
        // that already exists.
        Cursor cursor = getDatabase().rawQuery(query, new String[0]);
        List<Integer> ids = new ArrayList<Integer>();

        try {
            while (cursor.moveToNext()) {
                int entryId = cursor.getInt(0);
                ids.add(entryId);
            }
        } finally {
            cursor.close();
        }

        return ids;
    }

    @Override
    public Set<Integer> getAvailableRadicals(int[] radicals) {
        String query = JedDaoHelper.constructAvailableRadicalsQuery(radicals);
        Cursor c = null;

        try {
            c = getDatabase().rawQuery(query, new String[0]);
            // Collecting into a set collapses duplicate radical ids returned by the query.
            Set<Integer> result = new HashSet<Integer>();

            while (c.moveToNext()) {
                result.add(c.getInt(0));
            }

            return result;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
