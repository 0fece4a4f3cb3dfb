/*
 * Holds the data for one kanji: code point, on and kun readings, meanings, frequency, radical
 * numbers, stroke count, school grade and two JLPT levels. Identity rests on the code point alone,
 * since equals and hashCode both use only that field, so two records for the same character
 * collapse into one entry in a hash set whatever their other fields hold. isCommon is derived from
 * newJlpt, and getInfoTypes uses it to choose which CommonInfo tags the kanji carries.
 */
package com.caltevik.japanese.kanji;

import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KanjiInfo {
    public static final String NAME = "KanjiInfo";
    private int id;
    private int codePoint;
    private String[] onReadings;
    private String[] kunReadings;
    private String[] meanings;
    private int frequency;
    private short radical;
    private int strokes;
    private int grade;
    private int jlpt;
    private int newJlpt;
    private List<Integer> radicals;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCodePoint() {
        return codePoint;
    }
    public void setCodePoint(int codePoint) {
        this.codePoint = codePoint;
    }
    public String[] getOnReadings() {
        return onReadings;
    }
    public void setOnReadings(String[] onReadings) {
        this.onReadings = onReadings;
    }
    public String[] getKunReadings() {
        return kunReadings;
    }
    public void setKunReadings(String[] kunReadings) {
        this.kunReadings = kunReadings;
    }
    public String[] getMeanings() {
        return meanings;
    }
    public void setMeanings(String[] meanings) {
        this.meanings = meanings;
    }
    public int getFrequency() {
        return frequency;
    }
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
    public short getRadical() {
        return radical;
    }
    public int getStrokes() {
        return strokes;
    }
    public void setStrokes(int strokes) {
        this.strokes = strokes;
    }
    public int getGrade() {
        return grade;
    }
    public void setGrade(int grade) {
        this.grade = grade;
    }
    public int getJlpt() {
        return jlpt;
    }
    public void setJlpt(int jlpt) {
        this.jlpt = jlpt;
    }
    public int getNewJlpt() {
        return newJlpt;
    }
    public void setNewJlpt(int newJlpt) {
        this.newJlpt = newJlpt;
    }

    public List<Integer> getRadicals() {
        return radicals;
    }

    public void setRadicals(List<Integer> radicals) {
        this.radicals = radicals;
    }

    /**
     * True only for newJlpt 1 through 5; 0, which is also the int default when the setter was
     * never called, and 6 or more count as not common. For example, newJlpt 3 gives true and 0
     * gives false.
     */
    public boolean isCommon() {
        return getNewJlpt() > 0 && getNewJlpt() < 6;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof KanjiInfo){
            result = ((KanjiInfo)obj).codePoint == this.codePoint;
        }
        return result;
    }

    /**
     * Builds a new set on every call, so callers may change it without touching this object.
     * Common kanji get KANJI, P and ALL; the rest get only KANJI and ALL. Each branch is an
     * anonymous HashSet subclass filled by an instance initializer, which is why each declares its
     * own serialVersionUID.
     */
    public Set<EntryInfo> getInfoTypes() {
        Set<EntryInfo> types;
        if(isCommon()) {
            types = new HashSet<EntryInfo>(){
                private static final long serialVersionUID = 4466041626041724843L;
            {
                add(CommonInfo.KANJI);
                add(CommonInfo.P);
                add(CommonInfo.ALL);
            }};
        }
        else {
            types = new HashSet<EntryInfo>(){
                private static final long serialVersionUID = 7361426885764712487L;
            {
                add(CommonInfo.KANJI);
                add(CommonInfo.ALL);
            }};
        }
        return types;
    }

    public void setRadical(short radical) {
        this.radical = radical;
    }

    @Override
    public int hashCode() {
        // Same single field that equals compares, so equal objects always share a hash.
        return codePoint;
    }

    @Override
    public String toString() {
        // The cast to char keeps only the low 16 bits of the code point, so the leading character
        // matches the code point only for characters in the Basic Multilingual Plane.
        return (char)codePoint + " [codepoint: " + codePoint + "][on: " + StringUtils.concat(onReadings, ",")
                + "][kun: " + StringUtils.concat(kunReadings, ",") + "]";
    }

}
