/*
 * Classifies single chars by fixed, inclusive UTF-16 ranges (hiragana, katakana, their union as
 * kana, and a kanji block) and builds string checks on top of them. The contains* methods go
 * through contains and is, which maps a CharType to the matching per-char test; isKanaOnly and
 * getAllKanji scan the string directly. Any char that is neither kana nor kanji counts as OTHER.
 * All members are static and keep no state.
 */
package com.caltevik.japanese.kana;

public class CharacterUtils {

    private static final int HIRAGANA_LOWER_RANGE = 0x3040;

    private static final int HIRAGANA_HIGHER_RANGE = 0x309F;

    private static final int KATAKANA_LOWER_RANGE = 0x30A0;

    private static final int KATAKANA_HIGHER_RANGE = 0x30FF;

    /**
     * Spans both the hiragana and katakana ranges, so isKana(c) equals isHiragana(c) ||
     * isKatakana(c) for every char.
     */
    private static final int KANA_LOWER_RANGE = 0x3040;

    private static final int KANA_HIGHER_RANGE = 0x30FF;

    /**
     * Bounds are tested on a single char, so supplementary-plane characters, stored as surrogate
     * pairs, never fall inside.
     */
    private static final int KANJI_LOWER_RANGE = 0x3400;

    private static final int KANJI_HIGHER_RANGE = 0x9FAF;

    public static boolean isHiragana(char c) {
        return isInRange(c, HIRAGANA_LOWER_RANGE, HIRAGANA_HIGHER_RANGE);
    }

    public static boolean isKatakana(char c) {
        return isInRange(c, KATAKANA_LOWER_RANGE, KATAKANA_HIGHER_RANGE);
    }

    public static boolean isKana(char c) {
        return isInRange(c, KANA_LOWER_RANGE, KANA_HIGHER_RANGE);
    }

    public static boolean isKanji(char c) {
        return isInRange(c, KANJI_LOWER_RANGE, KANJI_HIGHER_RANGE);
    }

    /**
     * The middle dot and long-vowel mark lie in the katakana range, so they are not OTHER; ASCII
     * and punctuation are.
     */
    public static boolean isOther(char c) {
        return !isKanji(c) && !isKana(c);
    }

    private static boolean isInRange(char c, int low, int up) {
        return c >= low && c <= up;
    }

    enum CharType {
        KANJI, OTHER, HIRAGANA, KATAKANA
    }

    /**
     * A null type throws NullPointerException at the switch; none of the four constants reaches
     * the default branch.
     */
    public static boolean is(char c, CharType type) {
        boolean result;
        switch (type) {
            case HIRAGANA:
                result = isHiragana(c);
                break;
            case KANJI:
                result = isKanji(c);
                break;
            case KATAKANA:
                result = isKatakana(c);
                break;
            case OTHER:
                result = isOther(c);
                break;
            default:
                throw new RuntimeException("unhandled type: " + type.name());
        }
        return result;
    }

    public static boolean containsHiragana(String str) {
        return contains(str, CharType.HIRAGANA);
    }

    public static boolean containsKatakana(String str) {
        return contains(str, CharType.KATAKANA);
    }

    public static boolean containsKanji(String str) {
        return contains(str, CharType.KANJI);
    }

    public static boolean containsOther(String str) {
        return contains(str, CharType.OTHER);
    }

    /**
     * True only when the string has at least one kanji and at least one OTHER char but no kana at
     * all; for example, a kanji followed by a digit gives true, while digits alone give false.
     */
    public static boolean containsOnlyOther(String str) {
        return containsKanji(str) && !containsHiragana(str)
                && !containsKatakana(str) && containsOther(str);
    }

    /**
     * Stops at the first match; an empty string gives false, and null throws from toCharArray.
     */
    protected static boolean contains(String str, CharType type) {
        char[] ca = str.toCharArray();
        for (char c : ca) {
            if (is(c, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty string gives true, since the loop finds nothing to reject.
     */
    public static boolean isKanaOnly(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (!isKana(c)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSmall(char c) {
        // small ya, yo, yu in hiragana and katakana
        return c == 0x3083 || c == 0x30E3 || c == 0x3087 || c == 0x30E7
                || c == 0x3085 || c == 0x30E5;
    }

    /**
     * A null array yields an empty outer array; null elements become empty inner arrays, so each
     * result index matches its input.
     */
    public static char[][] getAllKanji(String[] strings) {
        char[][] allChars;
        if (strings == null) {
            allChars = new char[0][];
        } else {
            allChars = new char[strings.length][];
            for (int i = 0; i < strings.length; i++) {
                String string = strings[i];
                allChars[i] = getAllKanji(string);
            }
        }
        return allChars;
    }

    /**
     * A first pass counts the kanji so the array can be sized exactly; a second pass copies them
     * in order. For example, kanji, letter, kanji gives length 2.
     */
    public static char[] getAllKanji(String string) {
        char[] result;
        if (string == null) {
            result = new char[0];
        } else {
            int count = 0;
            int length = string.length();
            int i;
            for (i = 0; i < length; i++) {
                char c = string.charAt(i);
                if (isKanji(c)) {
                    count++;
                }

            }

            result = new char[count];
            // The counter is reused as the write position.
            count = 0;
            for (i = 0; i < length; i++) {
                char c = string.charAt(i);
                if (isKanji(c)) {
                    result[count] = c;
                    count++;
                }
            }
        }
        return result;
    }

}
