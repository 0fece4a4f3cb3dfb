/*
 * Stand-in for the dictionary site: this builds the packages that SiteServer serves, from the
 * small source-data file stubs/site/words.txt, with the app's own classes where they fit. It
 * writes, under the site folder: <jed.version>.info (the list of packages), and for each package
 * <name>/info and its parts <name>/<part>, which joined make the zip the app unpacks.
 * eng-1.0 (type 1) holds the database jed, the Lucene index idx/, the filters flt/ and the empty
 * Anki deck akbase; ksod-1.0 (type 2) holds the stroke-order data and map.
 */
package stubs.site;

import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.adjectives.AdjectiveForms;
import com.caltevik.japanese.adjectives.AdjectiveGenerator;
import com.caltevik.japanese.commons.AbstractInfo;
import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.japanese.info.EdictInfo;
import com.caltevik.japanese.kana.CharacterUtils;
import com.caltevik.japanese.kana.Kana;
import com.caltevik.japanese.verbs.VerbForms;
import com.caltevik.japanese.verbs.VerbGenerator;
import com.caltevik.jed.JedInfo;
import com.caltevik.jed.install.InstallManagerImpl;
import com.caltevik.jed.search.CharacterFilter;
import com.caltevik.jed.search.FilterManager;
import com.caltevik.jed.search.LuceneIndexSearcher;
import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.utils.JedFilter;
import com.caltevik.utils.CRCUtils;
import com.caltevik.utils.FileUtils;
import com.caltevik.utils.IntegerUtils;
import com.caltevik.utils.SerializeUtils;
import com.caltevik.utils.StringUtils;
import com.caltevik.utils.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.analysis.tokenattributes.PayloadAttribute;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Payload;
import org.apache.lucene.store.FSDirectory;

public class SiteBuilder {

	public static final String DICTIONARY = "eng-1.0";
	public static final String STROKE_ORDER = "ksod-1.0";
	static final int PART_SIZE = 4 * 1024;

	/** One entry of the database and document of the index, its id being both. */
	private static class Doc {
		int headerId;
		EntryInfo type;
		EntryInfo form = CommonInfo.NORMAL_FORM;
		boolean common;
		Set<EntryInfo> markings = new HashSet<EntryInfo>();
		List<String> kanji = new ArrayList<String>(), kana = new ArrayList<String>();
		List<String> reading = new ArrayList<String>(), meaning = new ArrayList<String>();
		String writing;
		boolean base = true;
	}

	private final List<Doc> docs = new ArrayList<Doc>();
	private Connection db;
	private int headerId = 0;
	private int flagId = 0;
	private final List<String> strokeLines = new ArrayList<String>();

	public static void main(String[] args) throws Exception {
		build(new File(args[0]), new File(args[1]));
	}

	public static void build(File source, File siteDir) throws Exception {
		// the same EntryInfo registry, so the same ordinals, as the app's JedService
		CommonInfo.init();
		EdictInfo.init();
		VerbForms.init();
		AdjectiveForms.init();
		FileUtils.deleteDir(siteDir);
		File work = new File(siteDir, "work");
		File dictionary = new File(work, DICTIONARY);
		File strokes = new File(work, STROKE_ORDER);
		dictionary.mkdirs();
		strokes.mkdirs();
		SiteBuilder builder = new SiteBuilder();
		builder.buildDictionary(source, dictionary);
		builder.buildStrokeOrder(strokes);
		publish(dictionary, siteDir, DICTIONARY, 1, "English dictionary");
		publish(strokes, siteDir, STROKE_ORDER, 2, "Kanji stroke order");
		String list = "English dictionary;eng;1.0;" + JedInfo.SITE + "\n"
				+ "Kanji stroke order;ksod;1.0;" + JedInfo.SITE + "\n";
		write(new File(siteDir, JedInfo.VERSION + ".info"), list);
		FileUtils.deleteDir(work);
	}

	private void buildDictionary(File source, File folder) throws Exception {
		db = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "jed").getAbsolutePath());
		db.setAutoCommit(false);
		Statement st = db.createStatement();
		st.execute("create table entries (id integer primary key, headerId integer, derivedTypeId integer, derivedFormId integer, position integer)");
		st.execute("create table headers (id integer primary key, first text, second text, third text, sentences blob)");
		st.execute("create table glosses (headerId integer, pos integer, flagId integer)");
		StringBuilder flags = new StringBuilder("create table flags (id integer primary key");
		for (EntryInfo info : EntryInfo.values()) {
			flags.append(", _").append(info.name().toLowerCase()).append(" integer default 0");
		}
		st.execute(flags.append(")").toString());
		st.execute("create table kanjis (codepoint integer primary key, headerId integer, frequency integer, grade integer, jlpt integer, n integer, radicals integer, strokeNumber integer)");
		st.execute("create table radicals (kanji integer, radical integer)");
		st.execute("create table sentences (id integer primary key, japanese text, english text)");
		for (String line : Files.readAllLines(source.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (line.startsWith("W|")) {
				addWord(f);
			} else if (line.startsWith("K|")) {
				addKanji(f);
			} else if (line.startsWith("S|")) {
				update("insert into sentences values (?, ?, ?)", Integer.parseInt(f[1]), f[2], f[3]);
			} else if (line.startsWith("D|")) {
				strokeLines.add(line);
			}
		}
		for (int id = 0; id < docs.size(); id++) {
			Doc d = docs.get(id);
			update("insert into entries values (?, ?, ?, ?, 0)", id, d.headerId, d.type.ordinal(), d.form.ordinal());
		}
		db.commit();
		db.close();
		writeIndex(new File(folder, LuceneIndexSearcher.FOLDER));
		writeFilters(new File(folder, FilterManager.FOLDER));
		writeAnkiBase(new File(folder, InstallManagerImpl.ANKI_FILE));
	}

	private void update(String sql, Object... values) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		ps.executeUpdate();
		ps.close();
	}

	private int addHeader(String first, String second, String third, byte[] sentences) throws Exception {
		update("insert into headers values (?, ?, ?, ?, ?)", ++headerId, first, second, third, sentences);
		return headerId;
	}

	private void addGloss(int header, int pos, Set<EntryInfo> markings) throws Exception {
		update("insert into flags (id) values (?)", ++flagId);
		for (EntryInfo info : markings) {
			update("update flags set _" + info.name().toLowerCase() + " = 1 where id = ?", flagId);
		}
		update("insert into glosses values (?, ?, ?)", header, pos, flagId);
	}

	private void addWord(String[] f) throws Exception {
		String[] writings = f[1].split(";");
		String[] furigana = f[2].split(";");
		boolean common = "1".equals(f[3]);
		String[] glosses = f[4].split(" / ");
		List<String> thirds = new ArrayList<String>();
		Doc doc = new Doc();
		doc.common = common;
		List<Set<EntryInfo>> markings = new ArrayList<Set<EntryInfo>>();
		for (int i = 0; i < glosses.length; i++) {
			String[] g = glosses[i].split(":", 2);
			Set<EntryInfo> m = new LinkedHashSet<EntryInfo>();
			for (String name : g[0].split(",")) {
				m.add(known(name));
			}
			if (common && i == 0) {
				m.add(CommonInfo.P);
			}
			markings.add(m);
			doc.markings.addAll(m);
			thirds.add(g[1]);
			for (String word : g[1].toLowerCase().split("[^a-z0-9]+")) {
				if (!word.isEmpty()) {
					doc.meaning.add(word);
				}
			}
		}
		byte[] sentences = null;
		if (!f[5].isEmpty()) {
			String[] ids = f[5].split(",");
			int[] values = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				values[i] = Integer.parseInt(ids[i]);
			}
			sentences = IntegerUtils.int2byte(values);
		}
		doc.headerId = addHeader(f[1], f[2], String.join(";", thirds), sentences);
		for (int i = 0; i < markings.size(); i++) {
			addGloss(doc.headerId, i, markings.get(i));
		}
		doc.writing = writings[0];
		for (int i = 0; i < writings.length; i++) {
			doc.kanji.add(writings[i]);
			addKana(doc, StringUtils.clear(furigana[i]));
		}
		String kana = StringUtils.clear(furigana[0]);
		EntryInfo verb = VerbGenerator.getRelevantType(doc.markings);
		boolean suru = doc.markings.contains(EdictInfo.VS);
		if (verb != null && !suru) {
			doc.type = verb;
			doc.form = VerbForms.VERB_ROOT_FORM;
		} else if (AdjectiveGenerator.isHandled(doc.markings)) {
			doc.type = EdictInfo.ADJI;
			doc.form = AdjectiveForms.ADJ_AFF_FORM;
		} else {
			doc.type = CommonInfo.NO_DERIVED_TYPE;
		}
		docs.add(doc);
		if (verb != null) {
			addForms(doc, VerbGenerator.getVerbInfo(suru ? EdictInfo.VS : verb, writings[0], kana), suru);
		} else if (doc.type == EdictInfo.ADJI) {
			addForms(doc, AdjectiveGenerator.getAdjectiveInfo(EdictInfo.ADJI, writings[0], kana), false);
		}
	}

	/** One entry for each inflected form, found by its kana, kanji and romaji writings. */
	private void addForms(Doc base, AbstractInfo info, boolean withBase) {
		for (EntryInfo form : info.getSupportedForms()) {
			if (form == base.form && !withBase) {
				continue;
			}
			Doc doc = new Doc();
			doc.headerId = base.headerId;
			doc.type = suruType(base);
			doc.form = form;
			doc.common = base.common;
			doc.markings = base.markings;
			doc.base = false;
			doc.writing = info.getValue(form, EntryWriting.KANJI);
			doc.kanji.add(doc.writing);
			addKana(doc, info.getValue(form, EntryWriting.KANA));
			docs.add(doc);
		}
	}

	private static EntryInfo suruType(Doc base) {
		return base.type == CommonInfo.NO_DERIVED_TYPE ? EdictInfo.VS : base.type;
	}

	private static void addKana(Doc doc, String kana) {
		doc.kana.add(kana);
		String romaji = Kana.kanaToRomaji(kana);
		if (romaji != null) {
			doc.reading.add(StringUtils.clear(romaji).toLowerCase());
		}
	}

	private void addKanji(String[] f) throws Exception {
		char kanji = f[1].charAt(0);
		String[] on = f[2].split(",");
		String[] kun = f[3].isEmpty() ? new String[0] : f[3].split(",");
		Doc doc = new Doc();
		doc.type = CommonInfo.KANJI;
		doc.writing = f[1];
		doc.kanji.add(f[1]);
		doc.common = Integer.parseInt(f[6]) > 0;
		for (String reading : on) {
			addKana(doc, reading);
			addKana(doc, Kana.toHiragana(reading));
		}
		for (String reading : kun) {
			addKana(doc, StringUtils.clear(reading));
		}
		for (String word : f[4].toLowerCase().split("[^a-z0-9]+")) {
			doc.meaning.add(word);
		}
		doc.headerId = addHeader(f[1], f[2] + ":" + f[3], f[4], null);
		Set<EntryInfo> markings = new HashSet<EntryInfo>();
		if (doc.common) {
			markings.add(CommonInfo.P);
		}
		addGloss(doc.headerId, 0, markings);
		String[] radicals = f[10].split(",");
		update("insert into kanjis values (?, ?, ?, ?, ?, ?, ?, ?)", (int) kanji, doc.headerId,
				Integer.parseInt(f[9]), Integer.parseInt(f[5]), Integer.parseInt(f[6]),
				Integer.parseInt(f[7]), (int) radicals[0].charAt(0), Integer.parseInt(f[8]));
		for (String radical : radicals) {
			update("insert into radicals values (?, ?)", (int) kanji, (int) radical.charAt(0));
		}
		docs.add(doc);
	}

	private static EntryInfo known(String name) {
		EntryInfo info = EntryInfo.valueOf(name);
		if (info == null) {
			throw new IllegalArgumentException("unknown marking " + name);
		}
		return info;
	}

	/** Terms with a payload whose first byte is 1 for a common entry. */
	private static final class Terms extends TokenStream {
		private final Iterator<String> terms;
		private final Payload payload;
		private final TermAttribute term = addAttribute(TermAttribute.class);
		private final PayloadAttribute pay = addAttribute(PayloadAttribute.class);

		Terms(Collection<String> values, boolean common) {
			terms = values.iterator();
			payload = new Payload(new byte[] { (byte) (common ? 1 : 0) });
		}

		@Override
		public boolean incrementToken() {
			if (!terms.hasNext()) {
				return false;
			}
			clearAttributes();
			term.setTermBuffer(terms.next());
			pay.setPayload(payload);
			return true;
		}
	}

	private void writeIndex(File folder) throws Exception {
		IndexWriter writer = new IndexWriter(FSDirectory.open(folder), new WhitespaceAnalyzer(), true,
				IndexWriter.MaxFieldLength.UNLIMITED);
		for (Doc d : docs) {
			Document document = new Document();
			document.add(new Field(LuceneIndexSearcher.KANJI, new Terms(d.kanji, d.common)));
			document.add(new Field(LuceneIndexSearcher.KANA, new Terms(d.kana, d.common)));
			document.add(new Field(LuceneIndexSearcher.READING, new Terms(d.reading, d.common)));
			document.add(new Field(LuceneIndexSearcher.MEANING, new Terms(d.meaning, d.common)));
			writer.addDocument(document);
		}
		writer.optimize();
		writer.close();
	}

	private boolean matches(Enum<?> filter, Doc d) {
		Set<EntryInfo> m = d.markings;
		String w = d.writing;
		switch (filter.name()) {
		case "ALL": return true;
		case "IS_KANJI": return d.type == CommonInfo.KANJI;
		case "IS_WORD": return d.type != CommonInfo.KANJI;
		case "IS_COMMON": return d.common;
		case "ALL_VERB": return VerbGenerator.isHandledVerb(m);
		case "NON_SURU_VERB": return VerbGenerator.isHandledVerb(m) && !m.contains(EdictInfo.VS);
		case "NOUN": return m.contains(EdictInfo.N);
		case "ADJECTIVE": return m.contains(EdictInfo.ADJI) || m.contains(EdictInfo.ADJNA);
		case "ADVERB": return m.contains(EdictInfo.ADV);
		case "ONOM": return m.contains(EdictInfo.ONMIN);
		case "COUNTER": return m.contains(EdictInfo.CTR);
		case "HAS_NO_KANJI": return !CharacterUtils.containsKanji(w);
		case "HAS_NO_HIRAGANA": return !CharacterUtils.containsHiragana(w);
		case "HAS_NO_KATAKANA": return !CharacterUtils.containsKatakana(w);
		default: return !CharacterUtils.containsOther(w);
		}
	}

	/** A filter of entry ids for each SearchFilter and CharacterFilter, and their counts. */
	private void writeFilters(File folder) throws Exception {
		folder.mkdirs();
		Properties descriptors = new Properties();
		List<Enum<?>> filters = new ArrayList<Enum<?>>(Arrays.asList(SearchFilter.values()));
		filters.addAll(Arrays.asList(CharacterFilter.values()));
		for (Enum<?> filter : filters) {
			JedFilter bits = new JedFilter(docs.size());
			int count = 0;
			for (int id = 0; id < docs.size(); id++) {
				Doc d = docs.get(id);
				if (matches(filter, d)) {
					bits.getObs().set(id);
					count += d.base ? 1 : 0;
				}
			}
			String name = FilterManager.getName(filter);
			SerializeUtils.serialize(new File(folder, name), bits);
			descriptors.setProperty(name + ".count", Integer.toString(count));
		}
		OutputStream out = new FileOutputStream(new File(folder, FilterManager.FILTER_INFO));
		descriptors.store(out, null);
		out.close();
	}

	/** The empty deck that the Anki export copies and fills. */
	private static void writeAnkiBase(File file) throws Exception {
		Connection anki = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
		Statement st = anki.createStatement();
		st.execute("create table models (id integer primary key, name text)");
		st.execute("create table fieldModels (id integer primary key, modelId integer, ordinal integer, name text)");
		st.execute("create table cardModels (id integer primary key, modelId integer, ordinal integer, name text)");
		st.execute("create table decks (id integer primary key, description text, factCount integer, cardCount integer, newCount integer)");
		st.execute("create table facts (id integer primary key, modelId integer, created real, modified real, tags text, spaceUntil real)");
		st.execute("create table fields (id integer primary key, factId integer, fieldModelId integer, ordinal integer, value text)");
		st.execute("create table cards (id integer primary key, factId integer, cardModelId integer, created real, modified real, tags text, ordinal integer, question text, answer text, priority integer, interval real, lastInterval real, due real, lastDue real, factor real, lastFactor real, firstAnswered real, reps integer, successive integer, averageTime real, reviewTime real, youngEase0 integer, youngEase1 integer, youngEase2 integer, youngEase3 integer, youngEase4 integer, matureEase0 integer, matureEase1 integer, matureEase2 integer, matureEase3 integer, matureEase4 integer, yesCount integer, noCount integer, spaceUntil real, relativeDelay real, isDue integer, type integer, combinedDue real)");
		st.execute("insert into models values (1, 'Japanese')");
		st.execute("insert into fieldModels values (11, 1, 0, 'Expression'), (12, 1, 1, 'Meaning'), (13, 1, 2, 'Reading')");
		st.execute("insert into cardModels values (21, 1, 0, 'Recall'), (22, 1, 1, 'Recognition')");
		st.execute("insert into decks values (1, '', 0, 0, 0)");
		anki.close();
	}

	/**
	 * The data file holds, for each kanji, a 2-byte length and its strokes as StrokeOrderConverter
	 * reads them; the map gives each kanji (2 bytes) its offset in the data (4 bytes).
	 */
	private void buildStrokeOrder(File folder) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		ByteArrayOutputStream map = new ByteArrayOutputStream();
		for (String line : strokeLines) {
			String[] f = line.split("\\|");
			String[] strokes = f[2].split(";");
			List<Short> values = new ArrayList<Short>();
			values.add((short) strokes.length);
			for (String stroke : strokes) {
				List<Short> path = new ArrayList<Short>();
				String[] t = stroke.trim().split(" +");
				for (int i = 0; i < t.length; i++) {
					if (t[i].equals("M") || t[i].equals("C")) {
						path.add((short) (t[i].equals("M") ? 2 : 3));
						path.add((short) 0);
					} else {
						path.add((short) Math.round(Double.parseDouble(t[i]) * 100));
					}
				}
				values.add((short) path.size());
				values.addAll(path);
			}
			short[] shorts = new short[values.size()];
			for (int i = 0; i < shorts.length; i++) {
				shorts[i] = values.get(i);
			}
			byte[] bytes = IntegerUtils.short2byte(shorts);
			map.write(IntegerUtils.shortToBytes((short) f[1].charAt(0)));
			map.write(IntegerUtils.intToBytes(data.size()));
			data.write(IntegerUtils.shortToBytes((short) bytes.length));
			data.write(bytes);
		}
		Files.write(new File(folder, "data").toPath(), data.toByteArray());
		Files.write(new File(folder, "map").toPath(), map.toByteArray());
	}

	/**
	 * Zips the folder and cuts the zip into parts, then writes the package's info:
	 * type;name;version;parts;partSize;explodedSize;downloadSize;crc;crc0;crc1;...
	 */
	private static void publish(File folder, File siteDir, String name, int type, String title) throws Exception {
		File zip = new File(folder.getParentFile(), name + ".zip");
		ZipUtils.zip(folder, zip);
		long exploded = 0;
		for (File f : Files.walk(folder.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
			exploded += f.isFile() ? f.length() : 0;
		}
		byte[] all = Files.readAllBytes(zip.toPath());
		int number = (all.length + PART_SIZE - 1) / PART_SIZE;
		NumberFormat nf = StringUtils.getNumberFormat(number);
		File out = new File(siteDir, name);
		out.mkdirs();
		StringBuilder crcs = new StringBuilder();
		for (int i = 0; i < number; i++) {
			File part = new File(out, nf.format(i));
			int from = i * PART_SIZE;
			Files.write(part.toPath(), Arrays.copyOfRange(all, from, Math.min(all.length, from + PART_SIZE)));
			crcs.append(';').append(CRCUtils.getCRC(part));
		}
		String version = name.substring(name.indexOf('-') + 1);
		write(new File(out, "info"), type + ";" + title + ";" + version + ";" + number + ";" + PART_SIZE + ";"
				+ exploded + ";" + all.length + ";" + CRCUtils.getCRC(zip) + crcs);
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
