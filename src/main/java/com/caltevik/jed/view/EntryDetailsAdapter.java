/*
 * Fills a details list for one dictionary entry, one section per private builder, all called from
 * setEntry. Each builder reads the Entry's getters or a typed object from entry.getExtra(). When
 * that data is absent it adds nothing, except that the reading section and the translation title
 * are always added. Rows are made through the inherited MenuListAdapter helpers. Selectable rows
 * carry copy data in a DetailsCopyActivity.CopyHolder, either on the list item or on the inflated
 * view, or carry the displayed strings as their tag.
 */
package com.caltevik.jed.view;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryGloss;
import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.EntryWriting;
import com.caltevik.japanese.adjectives.AdjectiveInfo;
import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.japanese.sentences.Sentence;
import com.caltevik.japanese.verbs.VerbInfo;
import com.caltevik.jed.EntryActivity;
import com.caltevik.jed.R;
import com.caltevik.jed.view.info.AlternativeInfo;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EntryDetailsAdapter extends MenuListAdapter {


    /**
     * Kept as the concrete EntryActivity, beside the Context given to the superclass, because
     * addTranslations and addGloss build TextViews directly with it.
     */
    private EntryActivity entryActivity;

    public EntryDetailsAdapter(EntryActivity context) {
        super(context);
        entryActivity = context;
    }


    /**
     * The order of these calls is the order in which sections are added. Both conjugation helpers
     * use the title "Conjugate", so an entry with both a verb and an adjective extra gets two such
     * sections.
     */
    public void setEntry(Entry entry) {
        /******************************/
        /* Furigana                   */
        /******************************/
        addFurigana(entry);

        /******************************/
        /* Alternative                */
        /******************************/
        addAlternatives(entry);

        /******************************/
        /* Translation(s)             */
        /******************************/
        addTranslations(entry);

        /******************************/
        /* Kanji                      */
        /******************************/
        addKanji(entry);

        /******************************/
        /* Verb tense(s)              */
        /******************************/
        addVerbTenses(entry);

        /******************************/
        /* Adjective tense            */
        /******************************/
        addAdjective(entry);

        /******************************/
        /* Example sentence(s)        */
        /******************************/
        addSentences(entry);
    }

    /**
     * The "sentence" extra is an unchecked List<Sentence>; a missing or empty list adds neither
     * the title nor any row.
     */
    @SuppressWarnings("unchecked")
    private void addSentences(Entry entry) {
        // Find infos
        List<Sentence> sentences = (List<Sentence>) entry.getExtra().get("sentence");

        // Display data only if present
        if (sentences != null && !sentences.isEmpty()) {
            // Add title
            addTitle("Sentence(s)");

            // Add the sentences
            for (Sentence sentence : sentences) {
                // Each sentence becomes an enabled two-line row, with the Japanese text as title
                // and the meaning as caption; its CopyHolder holds the same two strings in its
                // first and third slots and leaves the others null.
                DetailsCopyActivity.CopyHolder ch = new DetailsCopyActivity.CopyHolder(sentence.getJapanese(), null, sentence.getMeaning(), null);
                addComplex(sentence.getJapanese(), sentence.getMeaning(), ch, true);
            }
        }
    }

    /**
     * The AdjectiveInfo.NAME extra is an array indexed by entry.getPosition(), so the position must
     * lie inside it.
     */
    private void addAdjective(Entry entry) {
        // Find info
        AdjectiveInfo[] adjectiveInfos = (AdjectiveInfo[]) entry.getExtra().get(AdjectiveInfo.NAME);

        // Add data only if present
        if (adjectiveInfos != null) {
            AdjectiveInfo adjectiveInfo = adjectiveInfos[entry.getPosition()];
            // The writing is set on the array element before any form is read, so all four getters
            // below run with EntryWriting.KANJI chosen; the element stays changed afterwards.
            adjectiveInfo.setWriting(EntryWriting.KANJI);

            // Title
            addTitle("Conjugate");
            // The two-argument addNameValue gives rows with no tag and enabled false, so adjective
            // forms are shown but, unlike verb forms, cannot be selected.
            addNameValue("aff form", adjectiveInfo.getAffForm());
            addNameValue("neg. form", adjectiveInfo.getNegativeForm());
            addNameValue("aff past form", adjectiveInfo.getPastForm());
            addNameValue("neg. past form", adjectiveInfo.getNegativePastForm());
        }
    }

    /**
     * The VerbInfo.NAME extra is an array indexed by entry.getPosition(), so the position must lie
     * inside it.
     */
    private void addVerbTenses(Entry entry) {
        // Find info
        VerbInfo[] verbInfos = (VerbInfo[]) entry.getExtra().get(VerbInfo.NAME);

        // Add data only if present
        if (verbInfos != null) {
            VerbInfo verbInfo = verbInfos[entry.getPosition()];
            // As with adjectives, the writing is fixed before any of the fifteen forms below is
            // read.
            verbInfo.setWriting(EntryWriting.KANJI);

            addTitle("Conjugate");
            addVerbForm("masu form aff.", verbInfo.getAffForm());
            addVerbForm("masu form neg.", verbInfo.getNegForm());
            addVerbForm("masu past aff.", verbInfo.getAffPastForm());
            addVerbForm("masu past neg.", verbInfo.getNegPastForm());
            addVerbForm("root form", verbInfo.getRootForm());
            addVerbForm("nai form", verbInfo.getNaiForm());
            addVerbForm("ta form", verbInfo.getTaForm());
            addVerbForm("nakatta form", verbInfo.getNakattaForm());
            addVerbForm("te form", verbInfo.getTeForm());
            addVerbForm("conditional", verbInfo.getCondForm());
            addVerbForm("potential", verbInfo.getPotForm());
            addVerbForm("imperative", verbInfo.getImpForm());
            addVerbForm("volitional", verbInfo.getVolForm());
            addVerbForm("passive", verbInfo.getPassForm());
            addVerbForm("causative", verbInfo.getCausForm());
        }
    }

    /**
     * Adds an enabled name-value row whose tag is the form string itself, so a selected row
     * carries exactly the text it shows.
     */
    private void addVerbForm(String formName, String form) {
        addNameValue(formName, form, form, true);
    }

    @SuppressWarnings("unchecked")
    private void addKanji(Entry entry) {
        // Find infos
        List<KanjiInfo> allKanjiInfoList = (List<KanjiInfo>) entry.getExtra().get(KanjiInfo.NAME);

        // Display data only if present
        if (allKanjiInfoList != null) {
            // Get list of kanji
            List<KanjiInfo> kanjiInfoList = new ArrayList<KanjiInfo>();
            // Only kanji that occur in this entry's writing are kept, in the extra's list order.
            // String.indexOf(int) searches by code point, so characters outside the Basic
            // Multilingual Plane match too. If none match, not even the title is added.
            String kanji = entry.getKanji();
            for (KanjiInfo kanjiInfo : allKanjiInfoList) {
                if (kanji.indexOf(kanjiInfo.getCodePoint()) != -1) {
                    kanjiInfoList.add(kanjiInfo);
                }
            }

            // Run throught the list
            if (kanjiInfoList.size() > 0) {
                addTitle("Kanji");
                for (KanjiInfo kanjiInfo : kanjiInfoList) {
                    // Create layout
                    View kanjiView = getView(R.layout.details_kanji_item);

                    // Set the kanji
                    String kanjiTag = new String(Character.toChars(kanjiInfo.getCodePoint()));
                    setText(kanjiView, R.id.Kanji, kanjiTag);

                    // The copy data goes on the inflated view, not the list item, with the
                    // character in the first slot and the whole KanjiInfo in the fourth.
                    DetailsCopyActivity.CopyHolder ch = new DetailsCopyActivity.CopyHolder(kanjiTag, null, null, kanjiInfo);
                    kanjiView.setTag(ch);

                    // Reading(s)
                    setText(kanjiView, R.id.kanjiOnReadings,  StringUtils.concat(kanjiInfo.getOnReadings(), ", "));
                    setText(kanjiView, R.id.kanjiKunReadings, StringUtils.concat(kanjiInfo.getKunReadings(), ", "));

                    // Meaning(s)
                    setText(kanjiView, R.id.kanjiMeanings, StringUtils.concat(kanjiInfo.getMeanings(), ", "));

                    addView(kanjiView, true);
                }
            }
        }
    }

    /**
     * The title is added unconditionally, then an optional disabled "Common" line, then the rows
     * for each gloss in array order.
     */
    private void addTranslations(Entry entry) {
        // Get translation(s)
        EntryGloss[] glosses = entry.getGloss();

        // Add the title
        addTitle("Translation(s)");

        // Add if it's a common word
        if (entry.isCommon()) {
            TextView tv = new TextView(entryActivity);
            tv.setText("Common");
            addView(tv, false);
        }

        for (EntryGloss entryGloss : glosses) {
            addGloss(entryGloss);
        }
    }

    /**
     * Builds up to two rows for one gloss: a disabled red line of its markings, then an enabled
     * line of its texts. subText collects each list in turn, and allText holds what is finally
     * displayed.
     */
    private void addGloss(EntryGloss entryGloss) {
        StringBuilder allText = new StringBuilder();

        // TODO: handle the P_INFO in a better way
        // Add the markings
        EntryInfo[] markings = entryGloss.getMarkings();
        StringBuilder subText = new StringBuilder();
        for (EntryInfo edictMarking : markings) {
            // Create the string
            if (!edictMarking.equals(CommonInfo.P)) {
            subText.append(edictMarking.getDesc());
            subText.append(",");
        }
        }
        // Each description was followed by ","; StringUtils.removeLast runs after the loop, when
        // that separator is the last character.
        StringUtils.removeLast(subText);

        // Add it
        if (subText.length() > 0) {
            // The marking list is wrapped in an HTML font tag and rendered through Html.fromHtml,
            // which shows it in red.
            allText.append("<font color=\"#FF0000\">");
            allText.append(subText.toString());
            allText.append("  </font>");
            TextView tv = new TextView(entryActivity);
            tv.setText(Html.fromHtml(allText.toString()));
            addView(tv, false);
        }

        // Both builders are cleared before reuse, so neither the font markup nor the marking list
        // leaks into the gloss text row.
        allText.setLength(0);

        String[] texts = entryGloss.getTexts();
        subText.setLength(0);
        for (String string : texts) {
            subText.append(string);
            subText.append(", ");
        }
        // The count 2 matches the length of the ", " separator appended after every text.
        StringUtils.removeLast(subText, 2);
        allText.append(subText.toString());

        String string = allText.toString();
        // The row's tag is the raw texts array, not the joined string.
        addSimple(string, texts, true);
    }

    private void addAlternatives(Entry entry) {
        // Get every alternative variation
        String[] alts = entry.getAllKanji();
        String[] furs = entry.getAllFurigana();
        // Both arrays must exist, be of equal length and hold more than one pair; a single pair
        // could only be the entry itself, and equal lengths keep furs[i] aligned with alts[i].
        if (alts != null && furs != null && alts.length > 1 && alts.length == furs.length) {
            // Add title
            addTitle("Alternative(s)");

            // counter always equals i, including for the skipped pair, so AlternativeInfo receives
            // the pair's index in getAllKanji(). For example, with three pairs where index 1 is
            // the entry's own, rows are made for indexes 0 and 2.
            int counter = 0;
            for (int i = 0; i < alts.length; i++) {
                // Kanji and furigana are compared together, joined by ":", so a pair with the same
                // kanji but a different reading still counts as an alternative.
                String entryKey = entry.getKanji() + ":" + entry.getFurigana();
                String altKey = alts[i] + ":" + furs[i];
                if (!entryKey.equals(altKey)) {
                    // Add item
                    View altView = getView(R.layout.details_alternatives);
                    setText(altView, R.id.Name,  alts[i]);

                    // TODO: fix this ugly way to use copy
                    String furiganaClear = StringUtils.clear(furs[i]);
                    // The reading is shown in square brackets, so cleared furigana "abc" shows as
                    // "[abc]", while the CopyHolder keeps it without brackets.
                    String furigana = "[" + furiganaClear + "]";
                    setText(altView, R.id.Value, furigana);

                    // TODO: refactor the object that will be saved
                    AlternativeInfo ai = new AlternativeInfo(counter);
                    DetailsCopyActivity.CopyHolder ch = new DetailsCopyActivity.CopyHolder(entry.getKanji(), furiganaClear, null, ai);
                    altView.setTag(ch);
                    addView(altView, true);
                }
                counter++;
            }
        }
    }

    /**
     * Builds one row from the details_furigana layout and fills its holder group with one cell per
     * entry part. Each part is read as kana, kanji and romaji at indexes 0, 1 and 2.
     */
    private void addFurigana(Entry entry) {
        // Get the holder
        ViewGroup parentView = (ViewGroup) getView(R.layout.details_furigana);
        ViewGroup fh = (ViewGroup) parentView.findViewById(R.id.DetailsFuraganaHolder);

        // Declare var
        String[][] parts = entry.getParts();
        for (String[] part : parts) {
            // Get the part layout
            View furiganaView = getView(R.layout.details_furigana_item);

            // Show the Furigana in the case it's different from kanji
            if (!part[0].equals(part[1])) {
                // The kana line is left empty when it equals the kanji line, so a part written
                // only in kana is not shown twice.
                setText(furiganaView, R.id.FuriganaKana, part[0]);
            } else {
                setText(furiganaView, R.id.FuriganaKana, "");
            }

            setText(furiganaView, R.id.FuriganaKanji, part[1], 30.0f);
            setText(furiganaView, R.id.FuriganaRomaji, part[2]);

            // Add the part to the holder
            fh.addView(furiganaView);
        }

        // Add the whole Furigana section
        addView(parentView, true);
    }
}
