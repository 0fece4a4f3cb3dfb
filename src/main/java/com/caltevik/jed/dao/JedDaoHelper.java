/*
 * Holds the SQL text for the dictionary database, covering entry headers, sentences, kanji,
 * radicals and tags, along with static builders that splice id lists or placeholders into that
 * text. It also parses stored strings into KanjiInfo objects and gloss arrays. The builders that
 * take id lists write the integers straight into the SQL, while the tag builder emits placeholders
 * for the caller to bind. When the class loads, the list of info columns is computed once from
 * EntryInfo and cached for GET_ENTRY.
 */
package com.caltevik.jed.dao;

import com.caltevik.japanese.EntryGloss;
import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JedDaoHelper {

	/**
	 * Has the same seven columns in the same order as HEADER_FIELDS, so one header reader fits
	 * both. Combined with the GROUP BY suffix, entries that share a header, derived type and form
	 * collapse into a single row with the smallest id and position.
	 */
	public static final String HEADER_FIELDS_WITH_MIN_POSITION = "min(e.id) AS id, h.first, h.second, h.third, e.derivedTypeId, e.derivedFormId, min(e.position) AS position";
	public static final String HEADER_FIELDS = "e.id, h.first, h.second, h.third, e.derivedTypeId, e.derivedFormId, e.position";

	public static final String GET_SENTENCES_PREFIX= "SELECT id, sentences.japanese, sentences.english FROM sentences WHERE sentences.id IN (";

	/**
	 * For ids [5, 7], the loop appends "5,7," before removeLast is applied, and ")" then closes
	 * the IN list.
	 */
	public static String getGetSentencesQuery(List<Integer> sentenceIds) {
    	StringBuilder query = new StringBuilder();
    	query.append(GET_SENTENCES_PREFIX);
    	for (Integer sentenceId : sentenceIds) {
    		query.append(sentenceId);
    		query.append(",");
    	}
    	StringUtils.removeLast(query);
		query.append(")");
		return query.toString();
	}

	public static final String GET_TAGGED_ENTRIES_PREFIX = "select tes.entryId from tes where tes.tagId IN (select id from tags where tag IN(";
	public static final String GET_TAGGED_ENTRIES_SUFFIX = ") AND actual = ?) ORDER BY rowid DESC";

	/**
	 * tagCount is the number of tag placeholders. For example, 2 gives "...tag IN(?,?) AND actual =
	 * ?) ORDER BY rowid DESC".
	 */
	public static String getGetEntriesByTagsQuery(int tagCount) {
    	// The caller binds the tagCount tag strings first and then one value for actual; rows come
    	// back newest first by rowid.
    	StringBuilder query = new StringBuilder();
    	query.append(GET_TAGGED_ENTRIES_PREFIX);
		for (int j = 0; j < tagCount; j++) {
    		query.append("?,");
		}
    	StringUtils.removeLast(query);
		query.append(GET_TAGGED_ENTRIES_SUFFIX);
		return query.toString();
	}

	public static final String GET_ENTRIES_BY_IDS = "select "+HEADER_FIELDS_WITH_MIN_POSITION+" from entries e, headers h where e.headerId = h.id AND e.id IN (";
	public static final String GET_ENTRIES_BY_IDS_SUFFIX = ") GROUP BY e.headerId, e.derivedTypeId, e.derivedFormId";

	/**
	 * Ids are appended as Integer text, so only numbers enter the SQL.
	 */
	public static String getGetEntriesByIdsQuery(List<Integer> entryIds) {
		StringBuilder sb = new StringBuilder();
		sb.append(GET_ENTRIES_BY_IDS);
		for (Integer entryId : entryIds) {
			sb.append(entryId);
			sb.append(",");
		}
		StringUtils.removeLast(sb);
		sb.append(GET_ENTRIES_BY_IDS_SUFFIX);
		return sb.toString();
	}

	/**
	 * Expects readings in the form on-part:kun-part with comma-separated values, so "a,b:c" gives
	 * on readings [a, b] and kun readings [c]. Meanings are split on comma plus space. The cast to
	 * short keeps only the low 16 bits of radicals.
	 */
	public static KanjiInfo getKanjiInfo(int id, int codepoint, int frequency, int grade
			, int jlpt, int newJlpt, String readings, String meanings, int radicals, int strokeCount) {
		KanjiInfo kanjiInfo = new KanjiInfo();
		kanjiInfo.setId(id);
		kanjiInfo.setCodePoint(codepoint);
		kanjiInfo.setFrequency(frequency);
		kanjiInfo.setGrade(grade);
		kanjiInfo.setJlpt(jlpt);
		kanjiInfo.setNewJlpt(newJlpt);
		String[] twoReadings = StringUtils.split(readings, ":");
		kanjiInfo.setOnReadings(StringUtils.split(twoReadings[0], ","));
		kanjiInfo.setKunReadings(StringUtils.split(twoReadings[1], ","));
		kanjiInfo.setMeanings(StringUtils.split(meanings, ", "));
		kanjiInfo.setRadical((short)radicals);
		kanjiInfo.setStrokes(strokeCount);
		return kanjiInfo;
	}

	/**
	 * Example: "[n;v] eat;drink" splits only at the second semicolon, because the first one is
	 * followed by "v]". This gives "[n;v] eat" and "drink", and each piece is then parsed by
	 * getEntryGloss.
	 */
	public static EntryGloss[] getEntryGlosses(String glossString) {
		// Glosses are separated by ";" outside a bracket block. String.split drops trailing empty
		// pieces.
		String[] glossStrings = glossString.split(";(?![^\\[]*\\])");
		List<EntryGloss> gloss = new ArrayList<EntryGloss>();
		for (String string : glossStrings) {
			EntryGloss g = getEntryGloss(string);
			gloss.add(g);
		}
		return gloss.toArray(new EntryGloss[]{});
	}

	/**
	 * Meant to follow a radicals join, such as one that starts with GET_RADICALS_PREFIX. It ties
	 * radicals1 to a kanji and its entries, and keeps only rows whose derivedTypeId equals the
	 * KANJI ordinal, a value fixed into the string when the class loads.
	 */
	public static final String GET_RADICALS_SUFFIX = "e.headerId = h.id AND radicals1.kanji = k.codepoint AND k.headerId = e.headerId AND e.derivedTypeId = "+CommonInfo.KANJI.ordinal()+" ORDER by k.strokeNumber";

	public static final String GET_RADICALS_PREFIX = "SELECT distinct e.id, h.first, h.second, h.third, e.derivedTypeId, e.derivedFormId, e.position, k.strokeNumber FROM entries AS e, kanjis AS k, headers h, ";
	/**
	 * Counts the distinct kanji that satisfy the radicals join appended after it.
	 */
	public static final String COUNT_RADICALS = "SELECT count(distinct radicals1.kanji) FROM ";

	/**
	 * Lists the distinct radicals of kanji that contain every given radical. For [5] it adds "
	 * WHERE radicalsx.kanji IN (SELECT radicals1.kanji FROM radicals AS radicals1 WHERE
	 * radicals1.radical = 5)", and an empty array lists all radicals.
	 */
	public static String constructAvailableRadicalsQuery(int[] radicals) {
		String query = "SELECT DISTINCT radicalsx.radical FROM radicals AS radicalsx ";
		if (radicals.length > 0) {
			String query2 = constructRadicalsQuery(
					"SELECT radicals1.kanji FROM "
					, radicals, null
					);
			query = query + " WHERE radicalsx.kanji IN ("+query2+")";
		}
		return query;
	}
	
	/**
	 * Joins the radicals table to itself once per radical, as radicals1 through radicalsN. Each
	 * alias is fixed to one radical, and the aliases are chained by equal kanji, so only kanji
	 * having every radical match. For [3, 7], the tables are "radicals AS radicals1, radicals AS
	 * radicals2" and the condition is "radicals1.radical = 3 AND radicals2.radical = 7 AND
	 * radicals1.kanji = radicals2.kanji".
	 */
	public static String constructRadicalsQuery(String prefix, int[] radicals, String suffix) {
		StringBuilder tables = new StringBuilder();
		StringBuilder where1 = new StringBuilder();
		StringBuilder where2 = new StringBuilder();
		int index = 0;
		// Even with no radicals, the alias radicals1 is still declared, because the prefixes and
		// suffixes refer to it.
		if (radicals.length == 0) {
			tables.append("radicals AS radicals1");
		}
		for (int i = 0; i < radicals.length; i++) {
			// Casting to char keeps only the low 16 bits as an unsigned value, so that value is
			// what enters the SQL.
			char c = (char) radicals[i];
			index++;
			tables.append("radicals AS radicals");
			tables.append(index);
			
			where1.append("radicals");
			where1.append(index);
			where1.append(".radical = ");
			where1.append((int)c);
			if (i < radicals.length -1) {
				tables.append(", ");
				where1.append(" AND ");
				where2.append("radicals");
				where2.append(index);
				where2.append(".kanji = ");
				where2.append("radicals");
				where2.append(index + 1);
				where2.append(".kanji");
				// N radicals produce N-1 kanji equalities, with " AND " only between them.
				if (i < radicals.length - 2) {
					where2.append(" AND ");
				}
			}
		}
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(prefix);
		queryBuilder.append(tables.toString());
		if (radicals.length != 0) {
			queryBuilder.append(" WHERE ");
			queryBuilder.append(where1.toString());
			String where2String = where2.toString();
			// A single radical leaves where2 empty, so no AND is appended to join it.
			if (!"".equals(where2String)) {
				queryBuilder.append(" AND ");
				queryBuilder.append(where2String);
			}
		}
		// The suffix opens the WHERE clause when there are no radicals, and otherwise extends it
		// with AND.
		if (suffix != null) {
			if (radicals.length == 0) {
				queryBuilder.append(" WHERE ");
			} else {
				queryBuilder.append(" AND ");
			}
			queryBuilder.append(suffix);
		}
		return queryBuilder.toString();
	}
	/**
	 * substring(1, index) skips the first character, so markings are expected to start with "[" at
	 * the front. With no "]", index is -1 and the whole string becomes text. For example, "[n;v]
	 * eat, consume" gives markings from [n, v] and texts [eat, consume].
	 */
	private static EntryGloss getEntryGloss(String entryText) {
		EntryInfo[] markings;
		int index = entryText.lastIndexOf(']');
		if (index != -1) {
			markings = EntryInfo.getEntryInfo(entryText.substring(1, index).split(";"));
		} else {
			markings = new EntryInfo[]{};
		}
		String[] texts = entryText.substring(index + 1, entryText.length()).split(",");
		for (int i = 0; i < texts.length; i++) {
			texts[i] = texts[i].trim();
		}
		return new EntryGloss(texts, markings);
	}

	/**
	 * A lazy cache. It has no initializer, so it is still null when GET_ENTRY's initializer first
	 * calls getInfoColumns.
	 */
	private static String infocolumns;

	/**
	 * Returns one row per gloss, ordered by pos. The first six columns are fixed, and the
	 * EntryInfo columns follow them.
	 */
	public static final String GET_ENTRY = "SELECT h.first, h.second, h.third, g.pos, e.position, h.sentences, "
			+ getInfoColumns()
			+ " FROM entries e, flags f, headers h LEFT OUTER JOIN glosses g ON h.id = g.headerId WHERE e.headerId = h.id AND g.flagId = f.id AND e.id = ? ORDER BY pos";

	static {
		// Runs after GET_ENTRY has filled the cache, so this call just returns the stored string.
		getInfoColumns();
	}
	
	/**
	 * Each name becomes "_" plus its lowercase form, in the order EntryInfo.values() yields; a
	 * value named ABC, for example, gives "_abc".
	 */
	public static String getInfoColumns() {
		if (infocolumns == null) {
			StringBuilder sb = new StringBuilder();
			Collection<EntryInfo> types = EntryInfo.values();
			for (EntryInfo infoType : types) {
				sb.append("_" + infoType.name().toLowerCase());
				sb.append(",");
			}
			StringUtils.removeLast(sb);
			infocolumns = sb.toString();
		}
		return infocolumns;
	}

	public static final String GET_HEADER = "SELECT "+HEADER_FIELDS+" FROM entries e, headers h WHERE e.headerId = h.id AND e.id = ?";

	/**
	 * Callers read its nine columns by position, with the entry id last.
	 */
	public static final String GET_KANJI_BY_CODEPOINT =
			"select k.frequency, k.grade, k.jlpt, k.n, h.second, h.third, k.radicals, k.strokeNumber, e.id "
					+ "FROM entries e, headers h, kanjis k "
					+ "WHERE "
					+ " k.codepoint = ? AND h.id = k.headerId AND e.headerId = h.id";

	/**
	 * The radicals join yields one row per radical of the kanji, and r.radical is the tenth
	 * column.
	 */
	public static final String GET_KANJI_BY_ENTRY_ID =
			"select k.frequency, k.grade, k.jlpt, k.n, h.second, h.third, k.radicals, k.strokeNumber, k.codepoint, r.radical "
					+ "FROM entries e, headers AS h, radicals r "
					+ "LEFT JOIN kanjis k ON k.codepoint = r.kanji "
					+ "WHERE "
					+ " e.id = ? AND h.id = k.headerId" +
					" AND e.headerId = h.id";

	/**
	 * A tag is identified by its name together with actual, which is unique per pair.
	 */
	public static final String CREATE_TAG = "insert into tags('actual', 'tag') values(?, ?);";
	/**
	 * tes is unique on tagId and entryId, so tagging the same entry twice violates that
	 * constraint.
	 */
	public static final String TAG_ENTRY = "insert into tes('entryId', 'tagId') values(?, (select id from tags where tag = ? and actual = ?));";
	public static final String RENAME_TAG = "update tags set tag = ? where tag = ? and actual = ?";
	public static final String UNTAG_ENTRY = "delete from tes where entryId = ? AND tagId = (select id from tags where tag = ? and actual = ?);";
	public static final String DELETE_TAG = "delete from tags where tag = ? and actual = ?";
	public static final String DELETE_TAG_ENTRIES = "delete from tes where tes.tagId = (select id from tags where tag = ? and actual = ?);";
	//Tag List
	public static final String LIST_TAGS = "SELECT tag, count(tes.entryId) AS c from tags LEFT JOIN tes ON tags.id = tes.tagId WHERE actual = ? GROUP BY tag ORDER BY tag";
	/**
	 * Returns every tag in the given actual scope; entryId is null where the entry lacks that tag.
	 */
	public static final String LIST_TAGS_BY_ENTRY = "select tag, entryId from tags LEFT JOIN (select * from tes where entryId = ?) as sub ON tags.id = sub.tagId WHERE tags.actual = ?";

	public static final String CREATE_TABLE_TAG_ENTRIES = "create table if not exists tes (tagId integer not null, entryId integer not null, unique(tagId, entryId))";
	public static final String DROP_TABLE_TAG_ENTRIES = "DROP TABLE IF EXISTS tes";
	public static final String CREATE_TABLE_TAG = "create table if not exists tags (id integer, actual text not null, tag text not null, primary key (id), unique (actual, tag))";
	public static final String DROP_TABLE_TAG = "DROP TABLE IF EXISTS tags";

	/**
	 * Newest first by rowid, so OFFSET n picks the entry tagged n places before the latest.
	 */
	public static final String LAST_ENTRY = "SELECT entryId FROM tes where tagId = (select id from tags where tag = ? and actual = ?) ORDER BY rowid DESC LIMIT 1 OFFSET ?";
	/**
	 * Compares entryId, not rowid, against the bound value.
	 */
	public static final String DELETE_FROM_LAST = "DELETE FROM tes where tagId = (select id from tags where tag = ? and actual = ?) AND entryId < ?";
	/**
	 * Removes the entry from every tag except the named one.
	 */
	public static final String DELETE_ENTRY_TAGS = "delete from tes where tes.entryId = ? and tagId != (select id from tags where tag = ? and actual = ?)";
}
