/*
 * Immutable value with only getters, so a card's expression, meaning and reading are fixed once
 * built; note the constructor takes meaning before reading.
 */
package com.caltevik.jed.export.anki;

/**
 * The three fields of one deck fact.
 */
public class JapaneseAnkiCard {

    private String expression;
    private String meaning;
    private String reading;

    public JapaneseAnkiCard(String expression, String meaning, String reading) {
        this.expression = expression;
        this.meaning = meaning;
        this.reading = reading;
    }

    public String getExpression() {
        return expression;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getReading() {
        return reading;
    }
}
