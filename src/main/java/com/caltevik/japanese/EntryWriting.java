/*
 * The ways an entry can be written; AdjectiveGenerator marks its forms KANA.
 */
package com.caltevik.japanese;

public enum EntryWriting {
    ROMAJI, KANA, KANJI
}
