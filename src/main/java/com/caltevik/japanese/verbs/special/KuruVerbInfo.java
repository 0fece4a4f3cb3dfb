/*
 * Supplies the irregular verb kuru to HardCodedVerbInfo as a fixed table of fifteen rows in the
 * order its getters expect, each row holding romaji, kana and kanji text in that column order.
 */
package com.caltevik.japanese.verbs.special;

public class KuruVerbInfo extends HardCodedVerbInfo
{
    /**
     * The passive and potential rows hold the same text, so both getters return identical results
     * in every writing.
     */
    private static final String[][] VALUES = {
            // root form
            { "kuru", "くる", "来る" },
            // aff
            { "kimasu", "きます", "来ます" },
            // neg
            { "kimasen", "きません", "来ません" },
            // past aff
            { "kimashita", "きました", "来ました" },
            // past neg
            { "kimasendeshita", "きませんでした", "来ませんでした" },
            // nai
            { "konai", "こない", "来ない" },
            // ta
            { "kita", "きた", "来た" },
            // nakatta
            { "konakatta", "こなかった", "来なかった" },
            // te
            { "kite", "きて", "来て" },
            // imperative
            { "koi", "こい", "来い" },
            // volitional
            { "koyou", "こよう", "来よう" },
            // conditional
            { "kureba", "くれば", "来れば" },
            // causative
            { "kosaseru", "こさせる", "来させる" },
            // passive
            { "korareru", "こられる", "来られる" },
            // potential
            { "korareru", "こられる", "来られる" }, };

    /**
     * Passes the single static table, which HardCodedVerbInfo stores by reference, so every
     * instance reads the same rows.
     */
    public KuruVerbInfo()
    {
        super(VALUES);
    }
}
