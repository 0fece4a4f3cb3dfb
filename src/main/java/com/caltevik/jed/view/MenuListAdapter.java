/*
 * Supplies the row builders shared by the details adapters on top of CustomListAdapter; each add
 * method creates one CustomListAdapterItem and passes it to addItem. Apart from addView, which
 * wraps a prebuilt view, every builder sets a layout, a map of texts under the ITEM_* keys, and
 * parallel keys and ids arrays pairing each key with the TextView it fills. Integer overloads turn
 * string resource ids into text through OSUtils.getString before delegating. The link helpers
 * apply a StyleSpan to a whole string or to each comma-separated piece of it.
 */
package com.caltevik.jed.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.caltevik.jed.R;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.elements.CustomListAdapter;
import com.caltevik.jed.view.elements.CustomListAdapterItem;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuListAdapter extends CustomListAdapter {

    /**
     * Keys of the per-row text map; each builder passes its keys to setKeys in the same order as
     * the matching view ids given to setIds.
     */
    public static final String ITEM_TITLE   = "title";
    public static final String ITEM_VALUE   = "value";
    public static final String ITEM_NAME    = "name";
    public static final String ITEM_CAPTION = "caption";


    public MenuListAdapter(Context context) {
        super(context);
    }

    /**
     * The caller's view is used as is, with no layout id, data or tag on the item, so any data the
     * row carries must be set on the view, as the details adapters do with setTag.
     */
    public void addView(View custom, boolean enabled) {
        CustomListAdapterItem details = new CustomListAdapterItem();
        details.setView(custom);
        details.setEnabled(enabled);

        addItem(details);
    }

    /***************************************************************************************/
    /* Title                                                                              */
    /***************************************************************************************/
    public void addTitle(int id) {
        addTitle(OSUtils.getString(id));
    }

    public void addTitle(CharSequence title) {
        CustomListAdapterItem details = new CustomListAdapterItem();
        details.setLayoutId(R.layout.menu_header);

        Map<String, CharSequence> item = new HashMap<String, CharSequence>();
        item.put(ITEM_TITLE, title);
        details.setData(item);

        String[] keys = {ITEM_TITLE};
        details.setKeys(keys);

        int[] ids = {R.id.list_header_title};
        details.setIds(ids);

        // Headers are always disabled, so they never act as selectable rows.
        details.setEnabled(false);

        addItem(details);
    }

    /***************************************************************************************/
    /* Name-Value                                                                              */
    /***************************************************************************************/
    public void addNameValue(CharSequence name, CharSequence value) {
        // The short form gives a disabled row with no tag.
        addNameValue(name, value, null, false);
    }

    public void addNameValue(CharSequence name, CharSequence value, Object tag, boolean enabled) {
        // Simple add it
        CustomListAdapterItem details = new CustomListAdapterItem();
        details.setLayoutId(R.layout.details_name_value);

        Map<String, CharSequence> item = new HashMap<String, CharSequence>();
        item.put(ITEM_NAME, name);
        item.put(ITEM_VALUE, value);
        details.setData(item);

        String[] keys = {ITEM_NAME, ITEM_VALUE};
        details.setKeys(keys);

        int[] ids = {R.id.Name, R.id.Value};
        details.setIds(ids);

        details.setEnabled(enabled);
        details.setTag(tag);

        addItem(details);
    }

    /***************************************************************************************/
    /* Simple                                                                              */
    /***************************************************************************************/
    public void addSimple(CharSequence name) {
        // Defaults to an enabled row with no tag.
        addSimple(name, null);
    }

    public void addSimple(CharSequence name, Object tag) {
        addSimple(name, tag, true);
    }

    public void addSimple(CharSequence name, Object tag, boolean enabled) {
        // Simple add it
        CustomListAdapterItem details = new CustomListAdapterItem();
        details.setLayoutId(R.layout.menu_item);

        Map<String, CharSequence> item = new HashMap<String, CharSequence>();
        item.put(ITEM_TITLE, name);
        details.setData(item);

        String[] keys = {ITEM_TITLE};
        details.setKeys(keys);

        int[] ids = {R.id.list_item_title};
        details.setIds(ids);

        details.setEnabled(enabled);
        details.setTag(tag);

        addItem(details);
    }

    /***************************************************************************************/
    /* Complex                                                                             */
    /***************************************************************************************/
    public void addComplex(int title, int caption) {
        addComplex(title, OSUtils.getString(caption));

    }

    public void addComplex(int title, CharSequence caption) {
        addComplex(OSUtils.getString(title), caption, null, true);
    }

    public void addComplex(CharSequence title, CharSequence caption) {
        addComplex(title, caption, null, true);
    }

    public void addComplex(CharSequence title, CharSequence caption, Object tag, boolean enabled) {
        CustomListAdapterItem details = new CustomListAdapterItem();
        details.setLayoutId(R.layout.menu_complex);

        Map<String, CharSequence> item = new HashMap<String, CharSequence>();
        item.put(ITEM_TITLE,   title);
        item.put(ITEM_CAPTION, caption);
        details.setData(item);

        String[] keys = {ITEM_TITLE, ITEM_CAPTION};
        details.setKeys(keys);

        int[] ids = {R.id.list_complex_title, R.id.list_complex_caption};
        details.setIds(ids);

        details.setEnabled(enabled);
        details.setTag(tag);

        addItem(details);
    }

    /***************************************************************************************/
    /* Link                                                                              */
    /***************************************************************************************/
    protected SpannableString getLink(String text) {
        // The span covers the whole string, from 0 to its length.
        int start = 0;
        int stop = text.length();
        SpannableString s = new SpannableString(text);
        addLink(s, text, start, stop);
        return s;
    }

    protected void addLinks(SpannableString s) {
        String string = s.toString();
        // Group 1 is the run of non-comma characters after any leading spaces, and the match
        // consumes the commas and spaces after it. For example, "cat, dog" spans "cat" from 0 to 3
        // and "dog" from 5 to 8. Spaces just before a comma stay inside group 1.
        Pattern pattern = Pattern.compile("[ ]*([^,]*)[, ]*");
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            String data = matcher.group(1);
            int start = matcher.start(1);
            int stop  = matcher.end(1);
            addLink(s, data, start, stop);
        }
    }

    protected void addLink(SpannableString s, String text, int from, int to) {
        // The span is exclusive at both ends, so text later inserted at either edge does not take
        // the style.
        s.setSpan(new StyleSpan(Typeface.NORMAL), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
