/*
 * Mutable bean read by the list adapter. keys and ids are read side by side, keys[i] naming the
 * data value for the text view ids[i]. The tag carries any object the caller wants to keep with
 * the row.
 */
package com.caltevik.jed.view.elements;

import android.view.View;

import java.util.Map;

/**
 * One row of a CustomListAdapter: either a ready view, or a layout whose text views (ids) get
 * the data's values (keys).
 */
public class CustomListAdapterItem {

    private View view;
    private int layoutId;
    private Map<String, CharSequence> data;
    private String[] keys;
    private int[] ids;
    /**
     * A new item is disabled until setEnabled(true), because boolean fields start as false.
     */
    private boolean enabled;
    private Object tag;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public Map<String, CharSequence> getData() {
        return data;
    }

    public void setData(Map<String, CharSequence> data) {
        this.data = data;
    }

    public String[] getKeys() {
        return keys;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public int[] getIds() {
        return ids;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
