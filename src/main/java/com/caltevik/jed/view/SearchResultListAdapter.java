/*
 * Turns search results into list rows with a kanji line, a bracketed reading, a gloss and an
 * optional tag, and colours red the first part of each text that matches a query. setQueryString
 * must run before rows are filled, because setTextView loops over the queries array it builds.
 * getView inflates a row once and stores its four text views in a ViewHolder tag, then
 * fillViewHolder fills or hides them for the position. A position with no item hides the whole row
 * instead of throwing.
 */
package com.caltevik.jed.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caltevik.japanese.EntryInfo;
import com.caltevik.japanese.adjectives.AdjectiveForms;
import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.japanese.kana.Kana;
import com.caltevik.japanese.verbs.VerbForms;
import com.caltevik.jed.R;
import com.caltevik.jed.search.SearchResultItem;
import com.caltevik.utils.StringUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Adapter concevoir pour l'affichage des resultats.
 * 
 * 
 */
public class SearchResultListAdapter extends
		ArrayAdapter<SearchResultItem>
{
	private Context context=null;
	private String []queries;
	/**
	 * Constructeur.
	 * 
	 * @param context Le contexte
	 */
	public SearchResultListAdapter(Context context)
	{
		super(context, R.layout.search_result_item,new ArrayList<SearchResultItem>());
		this.context=context;
		// Adding or clearing items does not refresh the list by itself, so callers must call
		// notifyDataSetChanged once they have finished changing the items.
		setNotifyOnChange(false);
	}
	/**
	 * Sets the query string.
	 * 
	 * @param query the new query string
	 */
	public void setQueryString(String query)
	{
		String []temp;
		// A query ending in "n" is also searched without that letter, so "kan" gives the variants
		// {"kan", "ka"}.
		if(!query.endsWith("n"))
		{
			temp=new String[]{query};
		}
		else
		{
			temp=new String[]{query,query.substring(0,query.length() - 1)};
		}
		String[] hiraganaString=new String[temp.length];
		String[] katakanaString=new String[temp.length];
		for (int i = 0; i < temp.length; i++)
		{
			hiraganaString[i]=Kana.romajiToKana(temp[i]);
			katakanaString[i]=Kana.toggleKana(hiraganaString[i]);
		}
		// Queries run in order: romaji variants, then their hiragana, then their katakana, so
		// "kan" yields six entries and the romaji variants are tried first.
		queries=arrayMerge((new String[][]{temp,hiraganaString,katakanaString}));
	}
	/**
	 * Afficheur.
	 * 
	 * On cree la vue si necessaire, puis on la remplit avec le resultat
	 * correspondant a la position.
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.search_result_item, null);
			final ViewHolder viewHolder=new ViewHolder();
			viewHolder.kanaView = (TextView) v.findViewById(R.id.Kana);
			viewHolder.kanjiView = (TextView) v.findViewById(R.id.Kanji);
			viewHolder.glossView = (TextView) v.findViewById(R.id.Gloss);
			viewHolder.tagView = (TextView) v.findViewById(R.id.Tag);
			v.setTag(viewHolder);
		}
		// Relies on the ViewHolder tag set when the row was inflated, so a recycled convertView
		// must come from this adapter's layout.
		fillViewHolder(position,v);
		return v;
	}
	
	private SearchResultItem getSearchResultItem(int position)
	{
		SearchResultItem item=null;
		try
		{
			// An out-of-range position throws from getItem, and the catch turns that into a null
			// item.
			item=getItem(position);
		}
		catch(Exception ex)
		{
			// out of range: treated as no item
		}
		return item;
	}
	/**
	 * Fill view holder.
	 * 
	 * @param position The position used for this view holder
	 * @param v The view used for this view holder
	 */
	public void fillViewHolder(int position,View v)
	{
		ViewHolder  viewHolder=(ViewHolder)v.getTag();
		final SearchResultItem searchResult = getSearchResultItem(position);
		if (searchResult != null)
		{
			viewHolder.kanaView.setVisibility(View.VISIBLE);
			viewHolder.kanjiView.setVisibility(View.VISIBLE);
			viewHolder.glossView.setVisibility(View.VISIBLE);

			EntryInfo type=searchResult.getType();
			EntryInfo form=searchResult.getForm();
			String kanji = searchResult.getFirst();
			setTextView(viewHolder.kanjiView, kanji,queries);
			String kana;
			// For kanji entries the second field is separated by ':', so "ab:" becomes "ab", ":ab"
			// becomes "ab" and "a:b" becomes "a, b".
			if(CommonInfo.KANJI.equals(type))
			{
				kana=searchResult.getSecond();
				if(kana.endsWith(":"))
				{
					kana=kana.substring(0,kana.length()-1);
				}
				else if(kana.startsWith(":"))
				{
					kana=kana.substring(1,kana.length());
				}
				else 
				{
					kana=kana.replace(":", ", ");
				}
			}
			else
			{
				kana = searchResult.getSecond();
				kana=StringUtils.clear(kana);
			}

			// The reading is shown only when it differs from the first field, for example " [かな]".
			if(!kanji.equals(kana))
				kana= " ["+kana+"]";
			else
				kana="";
			setTextView(viewHolder.kanaView, kana,queries);

			String gloss = searchResult.getThird();
			setTextView(viewHolder.glossView, gloss,queries);

			// Base entries and forms get no tag, kanji entries get "Kanji" and every other entry
			// gets "Infl.".
			if (CommonInfo.NO_DERIVED_TYPE.equals(type)
					|| AdjectiveForms.ADJ_AFF_FORM.equals(form)
					|| VerbForms.VERB_ROOT_FORM.equals(form))
			{
				viewHolder.tagView.setText("");
				viewHolder.tagView.setVisibility(View.GONE);
			}
			else if (CommonInfo.KANJI.equals(type))
			{
				viewHolder.tagView.setText("Kanji");
				viewHolder.tagView.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.tagView.setText("Infl.");
				viewHolder.tagView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Every view is hidden here and made visible again in the other branch, because
			// recycled rows may have been hidden before.
			viewHolder.kanaView.setVisibility(View.GONE);
			viewHolder.kanjiView.setVisibility(View.GONE);
			viewHolder.glossView.setVisibility(View.GONE);
			viewHolder.tagView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The element class comes from arrays[0][0], so the first array must be non-empty, which holds
	 * here because temp always has at least one entry.
	 */
	private static <T> T[] arrayMerge(T[]... arrays)
	{
	    int count = 0;
	    for (T[] array: arrays)
	        count += array.length;
	    T[] mergedArray = (T[])Array.newInstance(arrays[0][0].getClass(),count);
	    int start = 0;
	    for (T[] array: arrays)
	    {
	        System.arraycopy(array, 0, mergedArray, start,array.length);
	        start += array.length;
	    }
	    return mergedArray;
	}
	
	
	/**
	 * Empty text is set as it is; otherwise the first query that indexesOf finds as a two-value
	 * range gets an opaque red span over that range, and later queries are not tried.
	 */
	private static void setTextView(TextView tv,String value,String []queries)
	{
		CharSequence toSet=value;
		if(!"".equals(value))
			for(String query:queries)
			{
				int []values=StringUtils.indexesOf(query, value);
				if((values!=null)&&(values.length==2))
				{
					Spannable wordToSpan = new SpannableString(value);        
					wordToSpan.setSpan(new ForegroundColorSpan(0xFFFF0000), values[0], values[1], 0);
					toSet=wordToSpan;
					break;
				}
			}
		tv.setText(toSet);
	}
	/**
	 * Caches a row's four views so findViewById runs only once for each inflated row.
	 */
	private static class ViewHolder
	{

		TextView kanaView;
		TextView kanjiView;
		TextView glossView;
		TextView  tagView;
	}
}
