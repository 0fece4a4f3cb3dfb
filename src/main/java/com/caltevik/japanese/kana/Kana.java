/*
 * Converts between romaji, hiragana and katakana using lookup maps that the static initializer
 * fills once, at class load, from resources next to this class. If loading fails, class
 * initialization fails. loadKana reads the kana table, keeps each cell as hiragana, katakana and
 * romaji, and indexes it in six direction maps; dakuten, handakuten and romaji-rewrite maps come
 * from key=value files. romajiToKana and kanaToRomaji scan input with a moving window, toHepburn
 * rewrites romaji by prefix substitution, and getParts aligns a dotted reading with the chars of a
 * kanji string.
 */
package com.caltevik.japanese.kana;

import com.caltevik.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Kana {

    /**
     * Keyed by romaji as written in the table, while roToKa keys on its uppercased form, so
     * lowercase input selects hiragana and uppercase selects katakana.
     */
    private static Map<String, String> roToHi = new HashMap<String, String>();

    private static Map<String, String> roToKa = new HashMap<String, String>();

    private static Map<String, String> hiToRo = new HashMap<String, String>();

    private static Map<String, String> kaToRo = new HashMap<String, String>();

    private static Map<String, String> kaToHi = new HashMap<String, String>();

    private static Map<String, String> hiToKa = new HashMap<String, String>();

    private static Map<String, String> hiToDa = new HashMap<String, String>();

    private static Map<String, String> hiToHan = new HashMap<String, String>();

    private static Map<String, String> translations = new HashMap<String, String>();

    /**
     * This one instance is added for every blank table cell, so it must not be modified.
     */
    private static String[] EMPTY = { "", "", "" };

    private static String[] columns = { "Seion", "-", "K", "S", "T", "N", "H",
            "M", "Y", "R", "W", "-", "Dakuon", "G", "Z", "D", "B",
            "HanDakuon", "P", "Yoon", "Seion", "Ky", "Sh", "Ch", "Ny", "Hy",
            "My", "Ry", "Dakuon", "Gy", "J", "J", "By", "HanDakuon", "Py",
            "Tokushuon", "Y", "W", "V", "Vy", "Kw", "Gw", "Sh", "J", "Ch",
            "Ts", "T", "Th", "D", "Dy", "F", "Fy" };

    /**
     * Six entries, one per field of a table line; the first is blank for the field processLine
     * skips.
     */
    private static String[] headers = { " ", "A", "I", "U", "E", "O" };

    /**
     * One inner list per six-field table line, each holding five cells of {hiragana, katakana,
     * romaji}.
     */
    private static List<List<String[]>> kanaTable = new ArrayList<List<String[]>>();

    /**
     * Counts every cell, blank ones included, so it ends at five times the number of rows.
     */
    private static int kanaNumber = 0;

    public static String[] getHeaders() {
        return headers;
    }

    public static String[] getColumns() {
        return columns;
    }

    /**
     * These getters return the live static structures, not copies.
     */
    public static List<List<String[]>> getKanaTable() {
        return kanaTable;
    }

    public static int getKanaNumber() {
        return kanaNumber;
    }

    /**
     * Only six-field lines are used; two-field lines pass loadKana's filter but are ignored here.
     * The row joins kanaTable before it is filled, and field 0 is skipped.
     */
    private static void processLine(String[] data) {

        if (data.length == 6) {
            List<String[]> row = new ArrayList<String[]>();
            kanaTable.add(row);
            for (int i = 1; i < data.length; i++) {
                // Limit -1 keeps trailing empty fields, so "x;y;" gives three fields and still
                // counts as a full cell with an empty romaji.
                String[] readings = data[i].split(";", -1);
                for (int j = 0; j < readings.length; j++) {
                    readings[j] = readings[j].trim();
                }
                // A cell must have exactly three fields; otherwise it is shown blank and not
                // indexed.
                if (readings.length != 3) {
                    row.add(EMPTY);
                } else {
                    row.add(readings);
                    put(readings, true);
                }
                kanaNumber++;
            }
        }

    }

    /**
     * data is {hiragana, katakana, romaji}, as the small-kana rows in loadKana show. With onlyTo
     * false the romaji-to-kana direction is skipped, so a romaji such as "a" is not bound to a
     * small kana and cannot hit the duplicate-key error if the table already maps it.
     */
    private static void put(String[] data, boolean onlyTo) {

        if (onlyTo) {
            put(roToHi, data[2], data[0]);
            put(roToKa, data[2].toUpperCase(), data[1]);
        }
        put(hiToRo, data[0], data[2]);
        put(kaToRo, data[1], data[2].toUpperCase());
        put(kaToHi, data[1], data[0]);
        put(hiToKa, data[0], data[1]);
    }

    private static void put(Map<String, String> map, String key, String value) {
        // Empty keys or values are skipped, so a cell with no katakana still indexes its hiragana;
        // a repeated key aborts loading.
        if (!"".equals(key) && !"".equals(value)) {
            if (map.containsKey(key)) {
                throw new RuntimeException("Key already exist: " + key);
            }
            map.put(key, value);
        }
    }

    private static void construct() {
        // Any exception, such as a missing resource, is rethrown unchecked from the static
        // initializer, so the class fails to initialize.
        try {
            loadKana();
            loadMap(hiToDa, "dakuten.dat");
            loadMap(hiToHan, "handakuten.dat");
            loadTranslation();
        } catch (Exception e) {
            throw new RuntimeException("Fatal error", e);
        }
    }

    private static void loadTranslation() throws Exception {

        Map<String, String> trans = new HashMap<String, String>();
        loadMap(trans, "translation.dat");

        Set<Map.Entry<String, String>> entries = trans.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // Adds an uppercased copy of each pair so that uppercase romaji from katakana is
            // rewritten too; a line x=y gives both X→Y and x→y. The original pairs go in
            // afterwards, so they win when a key is already uppercase.
            translations.put(entry.getKey().toUpperCase(), entry.getValue()
                    .toUpperCase());
        }
        translations.putAll(trans);
    }

    private static void loadKana() throws Exception {
        // The resource path is relative to this class's package.
        InputStream inputStream = Kana.class
                .getResourceAsStream("strict_kana.dat");
        InputStreamReader isr = new InputStreamReader(inputStream,
                Charset.forName("UTF-8"));
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (!"".equals(line) && !line.startsWith("#")) {
                // split drops trailing empty strings, so a line ending in empty fields has fewer
                // than six parts and is skipped.
                String[] data = line.split("\\|");
                if (data.length == 6 || data.length == 2) {
                    processLine(data);
                }
            }
        }
        br.close();
        String[][] mappings = { { "ぁ", "ァ", "a" }, { "ぃ", "ィ", "i" },
                { "ぅ", "ゥ", "u" }, { "ぇ", "ェ", "e" }, { "ぉ", "ォ", "o" },
                { "ょ", "ョ", "yo" }, { "ゅ", "ュ", "yu" } };
        for (String[] mapping : mappings) {
            put(mapping, false);
        }

    }

    private static void loadMap(Map<String, String> map, String fileName)
            throws Exception {
        InputStream inputStream = Kana.class.getResourceAsStream(fileName);
        // Decoded as UTF-8, like strict_kana.dat.
        InputStreamReader isr = new InputStreamReader(inputStream,
                Charset.forName("UTF-8"));
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (!"".equals(line) && !line.startsWith("#")) {
                // A second '=' or an empty value (dropped by split) gives a count other than two,
                // so the line is ignored; unlike put, later duplicates silently overwrite.
                String[] data = line.split("=");
                if (data.length == 2) {
                    map.put(data[0], data[1]);
                }
            }
        }
        br.close();
    }

    /* ------------------- KATAKANA - HIRAGANA -------------------------- */
    public static String transformToHiragana(String kana) {
        StringBuilder sb = new StringBuilder();
        char k, result;

        int length = kana.length();
        for (int i = 0; i < length; i++) {
            k = kana.charAt(i);
            // Each char is looked up as a key of kaToHi; unmapped chars are kept as they are.
            result = getHiraganaFromKatakana(k);
            sb.append(result);
        }
        return sb.toString();
    }

    /**
     * Looks up the single char; only the first char of a mapped value is returned, and an unmapped
     * char comes back unchanged.
     */
    public static char getHiraganaFromKatakana(char kana) {
        char result = kana;
        String resultString;
        resultString = kaToHi.get("" + kana);
        if (resultString != null && resultString.length() > 0) {
            result = resultString.charAt(0);
        }
        return result;
    }

    /**
     * Each char is tried in kaToHi, then hiToKa; chars in neither, such as spaces or kanji, are
     * dropped from the output.
     */
    public static String toggleKana(String kana) {
        StringBuilder sb = new StringBuilder();
        String result, k;
        int length = kana.length();
        for (int i = 0; i < length; i++) {
            k = "" + kana.charAt(i);
            result = kaToHi.get(k);
            if (result == null) {
                result = hiToKa.get(k);
            }
            if (result != null) {
                sb.append(result);
            }
        }
        return sb.toString();
    }

    /**
     * Unlike transformToHiragana, this appends the whole mapped string rather than its first char;
     * unmapped chars are copied.
     */
    public static String toHiragana(String kana) {
        StringBuilder sb = new StringBuilder();
        String result, k;
        int length = kana.length();
        for (int i = 0; i < length; i++) {
            k = "" + kana.charAt(i);
            result = kaToHi.get(k);
            if (result == null) {
                result = k;
            }
            if (result != null) {
                sb.append(result);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the kana has no entry; getHandakuten behaves the same.
     */
    public static String getDakuten(String kana) {
        return hiToDa.get(kana);
    }

    public static String getHandakuten(String kana) {
        return hiToHan.get(kana);
    }

    /**
     * Scans the space-free input with a window [startIndex, endIndex) that grows until it matches
     * a romaji key, then emits the kana and moves past it. A roToHi match selects hiragana and a
     * roToKa match selects katakana. That choice carries over to later n, doubled-letter and
     * unmatched windows. If no window from a position ever matches, the window grows to the end
     * and the loop exits without emitting that tail.
     */
    public static String romajiToKana(String romaji) {

        String input = romaji.replace(" ", "");

        StringBuilder result = new StringBuilder();
        String kana, currentSub, previousSub;

        // isHiragana starts true, so a leading ん or っ comes out in hiragana.
        boolean isN, isHiragana = true;
        int startIndex = 0, endIndex = 1;
        int length;
        currentSub = null;
        while (endIndex <= input.length()) {
            previousSub = currentSub;
            currentSub = input.substring(startIndex, endIndex);
            length = currentSub.length();
            // '~' becomes the middle dot and is consumed on its own.
            if (currentSub.charAt(0) == '~') {
                result.append("・");
                startIndex++;
                endIndex++;
                continue;
            }
            if (currentSub.charAt(0) == 'n' || currentSub.charAt(0) == 'N') {
                isN = true;
            } else {
                isN = false;
            }
            kana = roToHi.get(currentSub);
            if (kana == null) {
                kana = roToKa.get(currentSub);
                if (kana != null) {
                    isHiragana = false;
                }
            } else {
                isHiragana = true;
            }
            if (length == 2) {
                if (isN) {
                    // For "nk": there is no "nk" key, so ん is emitted, and startIndex moves while
                    // endIndex stays, leaving "k" as the next window.
                    if (kana == null) {
                        if (isHiragana) {
                            result.append("ん");
                        } else {
                            result.append("ン");
                        }
                        startIndex++;
                        continue;
                    } else {
                        result.append(kana);
                        startIndex = endIndex;
                        endIndex = startIndex + 1;
                        continue;
                    }
                } else if (currentSub.charAt(0) == currentSub.charAt(1)) {
                    if (isHiragana) {
                        result.append("っ");
                    } else {
                        result.append("ッ");
                    }
                    startIndex++;
                    endIndex = startIndex + 1;
                    continue;
                }
            }
            // In katakana mode, a lone uppercase vowel equal to the last char of the previous
            // window gives ー. For "KAA", after カ from window "KA", the window "A" yields ー.
            if (!isHiragana
                    && length == 1
                    && previousSub != null
                    && currentSub.charAt(0) == previousSub.charAt(previousSub
                            .length() - 1)
                    && (currentSub.charAt(0) == 'A'
                            || currentSub.charAt(0) == 'I'
                            || currentSub.charAt(0) == 'U'
                            || currentSub.charAt(0) == 'E' || currentSub
                            .charAt(0) == 'O')) {
                result.append("ー");
                startIndex++;
                endIndex = startIndex + 1;
                continue;
            }
            // A lone n waits for the next char so that pairs like "na" can match; any unmatched
            // window grows by one char.
            if ((isN && length == 1) || kana == null) {
                // At the end of input, a lone n is emitted through its own mapping.
                if (endIndex == input.length()
                        && (isN && length == 1)) {
                    result.append(kana);
                }
                endIndex++;
            } else {
                result.append(kana);
                startIndex = endIndex;
                endIndex = startIndex + 1;
            }
        }
        return result.toString();
    }

    /**
     * Works left to right. '.' and '-' are copied, other non-kana chars are dropped, ・ becomes
     * '~', ー repeats the last letter of the previous romaji, and っ or ッ doubles the first letter
     * of the next reading. Everything else is matched against hiToRo, then kaToRo, growing the
     * window. Any exception, including the repeated-window guard, is printed and null is returned.
     */
    public static String kanaToRomaji(String input) {

        try {
            StringBuilder result = new StringBuilder();

            String romaji, reading;

            input = input.replace(" ", "");

            int startIndex = 0, endIndex = 1;

            String currentSub, previousSub = null, previousReplace = null;
            char firstChar;
            boolean dbl = false;
            while (endIndex <= input.length()) {
                currentSub = input.substring(startIndex, endIndex);
                if (currentSub.equals(previousSub)) {
                    throw new Exception("endless loop");
                }
                firstChar = currentSub.charAt(0);
                if (firstChar == '.') {
                    result.append('.');
                    startIndex++;
                    endIndex++;
                    continue;
                } else if (firstChar == '-') {
                    result.append('-');
                    startIndex++;
                    endIndex++;
                    continue;
                } else if (!CharacterUtils.isKana(firstChar)) {
                    startIndex++;
                    endIndex++;
                    continue;
                } else if (firstChar == '・') {
                    result.append("~");
                    startIndex++;
                    endIndex++;
                    continue;
                } else if (firstChar == 'ー' && previousReplace != null) {
                    result.append(previousReplace
                            .charAt(previousReplace.length() - 1));
                    startIndex++;
                    endIndex++;
                    continue;
                } else if (firstChar == 'っ' || firstChar == 'ッ') {
                    dbl = true;
                    startIndex++;
                    endIndex++;
                    continue;
                }

                // find the longest kana sequence that has a romaji reading
                romaji = null;
                // Grows the window until a reading matches; after that it stops at the first miss
                // and steps endIndex back. So a longer key is used only if every prefix in between
                // also has a reading.
                while (endIndex <= input.length()) {
                    currentSub = input.substring(startIndex, endIndex);
                    reading = hiToRo.get(currentSub);
                    if (reading == null) {
                        reading = kaToRo.get(currentSub);
                    }

                    if (reading != null) {
                        romaji = reading;
                        endIndex++;
                    } else {
                        if (romaji != null) {
                            endIndex--;
                            break;
                        }
                        endIndex++;
                    }

                }
                // For っ, '.', か: the result "." gets k inserted before the dot, giving "k.ka", so
                // the doubled letter stays before the separator.
                if (dbl) {
                    dbl = false;

                    char c = romaji.charAt(0);

                    if (!(result.length() > 0 && result.charAt(result
                            .length() - 1) == '.')) {
                        result.append(c);
                    } else {
                        result.insert(result.length() - 1, c);
                    }
                }

                // If nothing matched, the indices stay put and endIndex is already past the input,
                // so the loop ends and the rest is dropped.
                if (romaji != null) {
                    result.append(romaji);
                    previousReplace = romaji;
                    previousSub = currentSub;
                    startIndex = endIndex;
                    endIndex = startIndex + 1;
                }

            }

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Substitutes greedily from left to right. At each position it uses the first translations
     * key, in HashMap iteration order, that prefixes the rest, so overlapping keys are resolved by
     * that order rather than by length. Unmatched chars are copied one at a time.
     */
    public static String toHepburn(String romaji) {

        StringBuilder hepburn = new StringBuilder();
        Set<String> keys = translations.keySet();

        int index = 0;
        while (index < romaji.length()) {
            boolean found = false;
            for (String key : keys) {
                if (romaji.substring(index).startsWith(key)) {
                    hepburn.append(translations.get(key));
                    index += key.length();
                    found = true;
                    break;
                }
            }
            if (!found) {
                hepburn.append(romaji.charAt(index++));
            }
        }

        return hepburn.toString();

    }

    /**
     * (String[num][3]); [0] furigana part [1] kanji part [2] romaji reading
     * part
     */
    public static String[][] getParts(String furigana, String furiganaReading,
            String kanji) {

        // Both strings are split on '.' and must give equal part counts. Each furigana part claims
        // StringUtils.countCharacter(part, '-') + 1 kanji chars; with two parts the first might
        // take two chars and the last takes the rest.
        String[] kanaParts = furigana.split("\\.");
        String[] romajiParts = furiganaReading.split("\\.");
        boolean isValid = kanaParts.length == romajiParts.length;
        int partsNumber, kanjiNumber, kanjiIndex;
        String kanjiPart;
        String[][] parts = null;
        char currentChar;
        if (isValid) {

            partsNumber = kanaParts.length;
            parts = new String[partsNumber][3];
            kanjiIndex = 0;
            for (int i = 0; i < partsNumber && isValid; i++) {
                kanjiNumber = StringUtils.countCharacter(kanaParts[i], '-') + 1;
                // A part that begins past the end of the kanji string makes the split invalid.
                if (kanji.length() <= kanjiIndex) {
                    isValid = false;
                    break;
                }
                currentChar = kanji.charAt(kanjiIndex);
                // A run of chars that are neither kanji nor kana forms its own part, whatever the
                // dash count; kana inside the kanji string is not OTHER and is counted like kanji.
                if (CharacterUtils.isOther(currentChar)) {
                    int tempIndex = kanjiIndex;
                    while (CharacterUtils.isOther(currentChar)) {
                        tempIndex++;
                        if (tempIndex >= kanji.length()) {
                            break;
                        }
                        currentChar = kanji.charAt(tempIndex);
                    }
                    kanjiNumber = tempIndex - kanjiIndex;
                    kanjiPart = kanji.substring(kanjiIndex, kanjiIndex
                            + kanjiNumber);
                } else {
                    // The last part takes every remaining char, whatever its count.
                    if (i == partsNumber - 1) {
                        kanjiPart = kanji.substring(kanjiIndex);
                    } else if (kanji.length() < kanjiIndex + kanjiNumber) {
                        // More kanji asked for than remain.
                        isValid = false;
                        break;
                    } else {
                        kanjiPart = kanji.substring(kanjiIndex, kanjiIndex
                                + kanjiNumber);
                    }
                }
                kanjiIndex += kanjiNumber;
                parts[i][0] = StringUtils.clear(kanaParts[i]);
                parts[i][1] = kanjiPart;
                parts[i][2] = StringUtils.clear(romajiParts[i]);
            }

        }
        // Even a split that fits is rejected unless its readings, rejoined, match the given
        // reading.
        isValid = isValid && isValid(parts, furiganaReading);

        // On any failure, a single part holds the whole furigana, kanji and reading.
        if (!isValid) {
            parts = new String[1][3];
            parts[0][0] = StringUtils.clear(furigana);
            parts[0][1] = kanji;
            parts[0][2] = StringUtils.clear(furiganaReading);
        }

        return parts;

    }

    /**
     * Joins the romaji parts with '.', passes the builder to StringUtils.removeLast, then compares
     * the cleared result with the cleared reading; null parts give false.
     */
    private static boolean isValid(String[][] parts, String furiganaReading) {
        boolean isValid = false;
        if (parts != null) {
            StringBuilder sb = new StringBuilder();
            for (String[] part : parts) {
                sb.append(part[2]);
                sb.append(".");
            }
            StringUtils.removeLast(sb);

            isValid = StringUtils.clear(sb.toString()).equals(
                    StringUtils.clear(furiganaReading));

        }

        return isValid;
    }

    static {
        // This block must stay below every static field. Initializers run in textual order, so the
        // maps and kanaTable must exist before construct fills them, and kanaNumber = 0 must not
        // run after loading.
        construct();

    }

}
