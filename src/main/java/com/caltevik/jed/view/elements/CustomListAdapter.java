package com.caltevik.jed.view.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter class for a custom element list.
 * 
 */
public class CustomListAdapter extends BaseAdapter {
    
    /**
     * The current context
     */
    protected Context context = null;

    /**
     * A list of details for display
     */
    private List<CustomListAdapterItem> views = new ArrayList<CustomListAdapterItem>();

    /**
     * Constructor
     * @param context the context
     */
    public CustomListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds a new detail to be displayed.
     * @param item the new item
     */
    public void addItem(CustomListAdapterItem item) {
        this.views.add(item);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items are only ever appended, so a position-based id stays the same for each item.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A null item is reported as disabled.
        CustomListAdapterItem item = (CustomListAdapterItem) getItem(position);
        boolean enabled = false;
        if (item != null) {
        	enabled = item.isEnabled();
        }
        return enabled;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomListAdapterItem item = (CustomListAdapterItem) getItem(position); 
        if (item != null) {
        		// An item that supplies its own view always wins, and the recycled view is
        		// dropped.
        		convertView = item.getView();
        }
        if (convertView == null && item != null) {
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(item.getLayoutId(), null);
	        // Set tag
	        convertView.setTag(item.getTag());
	        // Create necessary fields
	        String[] keys = item.getKeys();
	        // Keys and ids are parallel arrays: the value for keys[i] goes into the TextView with
	        // ids[i]. The ids array must be at least as long as keys, and every value must be a
	        // CharSequence.
	        for (int i = 0; i < keys.length; i++) {
	            CharSequence data = item.getData().get(keys[i]);
	            int id = item.getIds()[i];
	            TextView text = (TextView) convertView.findViewById(id);
	            text.setText(data);
	            // Add the tag. Will simplify click event recognition.
	            text.setTag(item.getTag());
	        }
        }
        return convertView;
    }
    
    /**
     * Sets the text and text size of a TextView at id.
     * @param root
     * @param id of the TextView in root
     * @param text
     * @param textSize the text size, in scaled pixels (sp)
     * @return the TextView
     */
    protected TextView setText(View root, int id, CharSequence text, float textSize) {
        TextView tv = setText(root, id, text);
        tv.setTextSize(textSize);
        return tv;
    }

    protected TextView setText(View root, int id, CharSequence text) {
        TextView tv = (TextView) root.findViewById(id);
        tv.setText(text);
        return tv;
    }

    /**
     * Returns the view of a specific layout
     * @param layout
     * @return the inflated view
     */
    protected View getView(int layout) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root layout_ attributes in the XML are ignored.
        return inflater.inflate(layout, null);
    }
}
