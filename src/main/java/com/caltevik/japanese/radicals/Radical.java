/*
 * Value holder for one kanji radical: its number, its character, a character for an alternative
 * form, stroke count, reading and meaning. Equality and hash use only the primary character, so
 * two radicals with different numbers but the same character are equal.
 */
package com.caltevik.japanese.radicals;

public class Radical {
    int id;
    char character; //radical を表す character（BMP）
    char alternative = 0; //異なる形の radical を示す character(BMP)
    int strokes;
    String reading;
    String meaning;

    public Radical(int id, char character, char alternative, int strokes, String reading, String meaning) {
        this.id = id;
        this.character = character;
        this.alternative = alternative;
        this.strokes = strokes;
        this.reading = reading;
        this.meaning = meaning;
    }
    public char getCharacter() {
        return character;
    }
    public char getAlternative() {
        return alternative;
    }
    public int getStrokes() {
        return strokes;
    }
    public String getMeaning() {
        return meaning;
    }
    public String getReading() {
        return reading;
    }

    @Override
    public String toString() {
        // Semicolon-separated: id, primary and alternative characters as lowercase hex, strokes,
        // meaning, reading; e.g. id 1 with character 0x4e00 and no distinct alternative prints
        // "1;4e00;4e00;..." when built by RadicalDictionary.
        return id + ";" + Integer.toHexString(character) +
               ";" + Integer.toHexString(alternative) +
               ";" + strokes +
               ";" + meaning +
               ";" + reading;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if(obj instanceof Radical) {
            Radical other = (Radical)obj;
            isEquals = this.character == other.character;
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        return character;
    }



}
