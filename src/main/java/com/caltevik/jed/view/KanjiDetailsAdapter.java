/*
 * Fills a details list for one kanji via setKanjiInfo, in this order: a large centred character,
 * its meanings, on and kun readings, its radicals and numeric properties. Radical data is looked
 * up in JedService by character, and radicals unknown there get no row. getView and setText are
 * overridden to inflate layouts through the stored Context's LayoutInflater and to set text on a
 * child TextView. The inherited helpers build the remaining rows.
 */
package com.caltevik.jed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.japanese.radicals.Radical;
import com.caltevik.jed.R;
import com.caltevik.jed.service.JedService;
import com.caltevik.utils.StringUtils;

import java.util.List;

public class KanjiDetailsAdapter extends MenuListAdapter {
    private Context context;

    public KanjiDetailsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public TextView setText(View view, int id, CharSequence text) {
        TextView tv = (TextView) view.findViewById(id);
        tv.setText(text);
        return tv;
    }


    @Override
    public View getView(int id) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view is attached to no group, and layout params from
        // the XML root are not applied.
        return mInflater.inflate(id, null);
    }

    public void setKanjiInfo(KanjiInfo ki) {
        // Kanji title
        View v = getView(R.layout.kanji_centered_text);
        String kanjiString = new String(Character.toChars(ki.getCodePoint()));
        setText(v, R.id.Centered, kanjiString, 30.0f);
        // This title row's tag is the plain character string rather than a CopyHolder.
        v.setTag(kanjiString);
        addView(v, true);

        // Add meaning(s)
        addTitle("Meaning(s)");
        addSimple(StringUtils.concat(ki.getMeanings(), ", "), ki.getMeanings());

        // Add reading(s)
        addTitle("Reading(s)");
        String onReading = StringUtils.concat(ki.getOnReadings(), ", ");
        addNameValue("On reading(s):", onReading, onReading, true);
        String kunReading = StringUtils.concat(ki.getKunReadings(), ", ");
        addNameValue("Kun reading(s):", kunReading, kunReading, true);

        // Add radical(s)
        List<Integer> radicals= ki.getRadicals();
        if (radicals != null && !radicals.isEmpty()) {
            addTitle("Radical(s)");
            for (Integer integer : radicals) {
                char c = (char) integer.intValue();
                Radical radical = JedService.get().getRadical(c);
                // A radical code missing from JedService is skipped silently; if none are found,
                // the "Radical(s)" title stands alone.
                if (radical != null) {
                    View radicalView = getView(R.layout.kanji_radical_item);
                    setText(radicalView, R.id.Radical, Character.toString(radical.getAlternative()));
                    setText(radicalView, R.id.radicalReading, radical.getReading());
                    setText(radicalView, R.id.radicalMeaning, radical.getMeaning());
                    DetailsCopyActivity.CopyHolder ch = new DetailsCopyActivity.CopyHolder(Character.toString(c), radical.getReading(), radical.getMeaning(), radical);
                    radicalView.setTag(ch);
                    addView(radicalView, true);
                }
            }
        }

        // Add other
        addTitle("Others");
        addProperty("Frequency:",        "",    ki.getFrequency());
        addProperty("Grade:" ,           "",    ki.getGrade());
        addProperty("Level (est.):",     "N",   ki.getNewJlpt());
        addProperty("JLPT level:",       "JLPT ", ki.getJlpt());
        addProperty("Stroke number:",    "",    ki.getStrokes());
        // For example, code point 26085 gives hex "65e5", upper-cased to "U+65E5".
        String value = "U+" + Integer.toHexString(ki.getCodePoint()).toUpperCase();
        addNameValue("Codepoint:",    value, value, true);
    }

    /**
     * Values of zero or below show "N/A" in a disabled row. Prefix "N" with value 3 gives an
     * enabled row "N3", whose tag is also "N3".
     */
    private void addProperty(String name, String prefix, int value) {
        boolean hasValue = value > 0;
        String s = hasValue ? prefix + value : "N/A";
        addNameValue(name, s, s, hasValue);
    }
}
