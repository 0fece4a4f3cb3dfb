/*
 * Collects cards in memory, each holding an expression, a meaning and a reading built either from
 * plain strings or from an Entry, and hands them out through a live iterator.
 */
package com.caltevik.jed.export.anki;

import com.caltevik.japanese.Entry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JapaneseAnkiDeck implements Iterable<JapaneseAnkiCard> {

    private List<JapaneseAnkiCard> cards = new ArrayList<JapaneseAnkiCard>();

    public void add(String expression, String meaning, String reading) {
        cards.add(new JapaneseAnkiCard(expression, meaning, reading));
    }

    /**
     * Uses only the first text of the first gloss; an entry with an empty gloss or text array
     * throws ArrayIndexOutOfBoundsException here.
     */
    public void add(Entry entry) {
        String exp = entry.getKanji();
        String meaning = entry.getGloss()[0].getTexts()[0];

        String merged = getMerged(entry);

        cards.add(new JapaneseAnkiCard(exp, meaning, merged));
    }

    /**
     * Each part is a pair: when its two strings differ, strings[1] is written followed by
     * strings[0] in brackets with no trailing space; when equal, strings[0] is written followed by
     * a space. Example: parts {{"b","b"},{"a","X"}} give "b X[a]", and {{"a","X"},{"b","b"}} give
     * "X[a]b " trimmed to "X[a]b".
     */
    public static String getMerged(Entry entry) {
        String[][] res = entry.getParts();
        StringBuilder merged = new StringBuilder();
        for (String[] strings : res) {
            // Put reading only if no kanji exists
            if (!strings[0].equals(strings[1])) {
                merged.append(strings[1]);
                merged.append("[").append(strings[0]).append("]");
            } else {
                merged.append(strings[0]).append(" ");
            }
        }

        // trim only strips the space left after a final plain part; inner spaces stay.
        return merged.toString().trim();
    }

    /**
     * Returns the list's own iterator, so remove() deletes from the deck and calling add during
     * iteration causes ConcurrentModificationException.
     */
    @Override
    public Iterator<JapaneseAnkiCard> iterator() {
        return cards.iterator();
    }

    public void clear() {
        cards.clear();
    }
}
