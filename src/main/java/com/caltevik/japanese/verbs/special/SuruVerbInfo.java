/*
 * Supplies the irregular verb suru to HardCodedVerbInfo as a fixed table of fifteen rows in getter
 * order, each row written in romaji, kana and kanji columns.
 */
package com.caltevik.japanese.verbs.special;

public class SuruVerbInfo extends HardCodedVerbInfo
{
    /**
     * Only the root row has kanji text that differs from its kana. Every other row repeats the
     * kana in the kanji column, so kanji writing returns kana for those forms. The potential row
     * holds できる rather than a form built on す.
     */
    private static final String[][] VALUES = {
            // root form
            { "suru", "する", "為る" },
            // aff
            { "shimasu", "します", "します" },
            // neg
            { "shimasen", "しません", "しません" },
            // past aff
            { "shimashita", "しました", "しました" },
            // past neg
            { "shimasendeshita", "しませんでした", "しませんでした" },
            // nai
            { "shinai", "しない", "しない" },
            // ta
            { "shita", "した", "した" },
            // nakatta
            { "shinakatta", "しなかった", "しなかった" },
            // te
            { "shite", "して", "して" },
            // imperative
            { "shiro", "しろ", "しろ" },
            // volitional
            { "shiyou", "しよう", "しよう" },
            // conditional
            { "sureba", "すれば", "すれば" },
            // causative
            { "saseru", "させる", "させる" },
            // passive
            { "sareru", "される", "される" },
            // potential
            { "dekiru", "できる", "できる" }, };

    /**
     * Passes the shared static table, so every instance reads the same rows.
     */
    public SuruVerbInfo()
    {
        super(VALUES);
    }
}
