/*
 * Drives an options panel already present in the SearchActivity layout. It wires OK and Cancel to
 * the activity, adds a spinner for where to search, and paints each option red when its value
 * differs from its default. toggle flips the panel with a 3D rotation about its horizontal center.
 * The inner listener switches visibility only when that animation ends, then calls any listener
 * given to toggle. Getters and setters read and write the checkboxes and spinner so the activity
 * can apply stored settings.
 */
package com.caltevik.jed.view.elements;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.caltevik.jed.R;
import com.caltevik.jed.SearchActivity;
import com.caltevik.jed.search.SearchQuery.SearchIn;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.anim.Rotate3dAnimation;

public class SearchOptionsDialog {
	
	private Context ctx;
	private View optionView;
	private Spinner searchInSpinner;
	private TextView searchInText;
	private ColorStateList defColor;
	
	private Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, 0, 0, 110, true, true);
	private InternalAnimationListener internalAnimationListener = new InternalAnimationListener();

	public SearchOptionsDialog(SearchActivity ctx) {
		init(ctx);
	}
	
	private void init(SearchActivity ctx) {
		this.ctx = ctx;
		
        optionView = ctx.findViewById(R.id.SearchOptionsDialog);
        
        // Ok
        Button okButton = (Button) optionView.findViewById(R.id.OptionsOK);
        // The activity handles clicks for both buttons and has to tell them apart by view id.
        okButton.setOnClickListener(ctx);
        // Cancel
        Button cancelButton = (Button) optionView.findViewById(R.id.OptionsCancel);
        cancelButton.setOnClickListener(ctx);

        // Animation
        rotation.setCenterY(0);
        rotation.setAnimationListener(internalAnimationListener);
        
        // Hide
        optionView.setVisibility(RelativeLayout.INVISIBLE);
        // The panel starts invisible, and getAnimation reads visibility to pick the direction, so
        // the first toggle shows it.
        optionView.setDrawingCacheEnabled(true);
        
        // Spinner
        ViewGroup layout = (ViewGroup) ctx.findViewById(R.id.SearchInView);
        this.searchInSpinner = getSpinner();
        layout.addView(searchInSpinner);
        searchInText = (TextView) ctx.findViewById(R.id.SearchInText);
        // The label's original colours are saved before any red is applied and are reused to
        // restore the checkboxes as well.
        defColor = searchInText.getTextColors();
        
        // Other checkboxes
        addChangeListener(R.id.checkbox_hiragana, false);
        addChangeListener(R.id.checkbox_katakana, false);
        addChangeListener(R.id.checkbox_kanji, false);
        addChangeListener(R.id.checkbox_other, false);
        // The four character-type boxes count as changed when unchecked, while OnlyCommon counts
        // as changed when checked; setCheckBox and setCommon colour by the same rule.
        addChangeListener(R.id.OnlyCommon, true);
	}
	
	private void addChangeListener(int id, final boolean changed) {
		final CheckBox cb = getCheckBox(id);
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Red when the new state equals the changed value, e.g. unchecking kanji (changed
				// false) turns it red.
				setCheckBoxColor(cb, (isChecked == changed));
			}
		};
        cb.setOnCheckedChangeListener(listener);
	}

	@SuppressWarnings("unchecked")
	private Spinner getSpinner() {
		final ArrayAdapter values = new ArrayAdapter(ctx, android.R.layout.simple_spinner_item);
		values.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		values.add(OSUtils.getString(R.string.options_both_long));
		values.add(OSUtils.getString(R.string.options_reading_long));
		values.add(OSUtils.getString(R.string.options_meaning_long));
		
		// Long texts for the drop-down, short texts for the closed spinner
		Spinner spinner = new Spinner(ctx) {
			// getAdapter hands out the adapter with long labels while setAdapter below installs
			// the short ones; both lists must keep the same three entries in the same order.
			@Override
			public SpinnerAdapter getAdapter() {
				return values;
			}
		};
	     
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		spinner.setLayoutParams(params);
		
		ArrayAdapter data = new ArrayAdapter(ctx, android.R.layout.simple_spinner_item);
		data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		data.add(OSUtils.getString(R.string.options_both_short));
		data.add(OSUtils.getString(R.string.options_reading_short));
		data.add(OSUtils.getString(R.string.options_meaning_short));
		spinner.setAdapter(data); // Apply the adapter to the spinner
		spinner.setMinimumWidth(100);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 is the default choice; any other selection marks the label red.
				if (pos != 0) {
					searchInText.setTextColor(Color.RED);
				} else {
					searchInText.setTextColor(defColor);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
		});
		
		return spinner;
	}
	
	private Animation getAnimation() {
		// The rotation pivots on the panel's horizontal middle in its parent's coordinates, e.g.
		// left 20 and width 200 give 120.
		int centerX = optionView.getLeft() + (optionView.getWidth() / 2);
		boolean moveTo = true;
        int from = 0;
        int to = 90;
        // A hidden panel turns from 90 to 0 degrees into view with both flags false; a visible one
        // turns from 0 to 90 with both flags true.
        if (optionView.getVisibility() == RelativeLayout.INVISIBLE) {
        	moveTo = false;
        	from = 90;
        	to = 0;
        }
        rotation.setCenterX(centerX);
        rotation.setFromDegrees(from);
        rotation.setToDegrees(to);
        rotation.setReverse(moveTo);
        rotation.setForward(moveTo);
        rotation.setDuration(300);
        return rotation;
	}
    
    public boolean isVisible() {
        return optionView.getVisibility() == RelativeLayout.VISIBLE;
    }

    public void toggle() {
        toggle(null);
    }

    public void toggle(AnimationListener listener) {
    	// Replaces any earlier listener; with null only the visibility flip happens at the end.
    	internalAnimationListener.setAdditional(listener);
    	optionView.startAnimation(getAnimation());
    }

	public boolean[] getCharacters() {
		// The order is hiragana, katakana, kanji, other; setCharacters reads the same indexes and
		// needs an array of at least four.
		boolean[] chars = new boolean[] {
                getCheckBox(R.id.checkbox_hiragana).isChecked(),
                getCheckBox(R.id.checkbox_katakana).isChecked(),
                getCheckBox(R.id.checkbox_kanji).isChecked(),
                getCheckBox(R.id.checkbox_other).isChecked()
        };
        return chars;
	}

	public void setCharacters(boolean[] chars) {
		setCheckBox(R.id.checkbox_hiragana, chars[0]);
        setCheckBox(R.id.checkbox_katakana, chars[1]);
        setCheckBox(R.id.checkbox_kanji, chars[2]);
        setCheckBox(R.id.checkbox_other, chars[3]);
	}
	
	public boolean isCommon() {
		return getCheckBox(R.id.OnlyCommon).isChecked();
	}
	
	public void setCommon(boolean isCommon) {
		CheckBox commonCheckBox = getCheckBox(R.id.OnlyCommon);
        commonCheckBox.setChecked(isCommon);
        // Unlike the character boxes, OnlyCommon is red when checked.
        setCheckBoxColor(commonCheckBox, isCommon);
	}
	
	private void setCheckBox(int id, boolean value) {
		CheckBox checkBox = getCheckBox(id);
		checkBox.setChecked(value);
		// Character boxes are red when unchecked, matching their change listener.
		setCheckBoxColor(checkBox, !value);
	}
	
	private void setCheckBoxColor(CheckBox cb, boolean changed) {
		if (changed) {
			cb.setTextColor(Color.RED);
		} else {
			cb.setTextColor(defColor);
		}
	}
	
	private CheckBox getCheckBox(int id) {
		return (CheckBox) optionView.findViewById(id);
	}

	public SearchIn getSearchIn() {
		int selection = searchInSpinner.getSelectedItemPosition();
        // The spinner position is used as the SearchIn ordinal, so the enum order must match the
        // three labels; position 1 gives SearchIn.values()[1].
        return SearchIn.values()[selection];		
	}

	public void setSearchIn(SearchIn searchIn) {
		int idx = searchIn.ordinal();
		// The same ordinal mapping is used in reverse, and the colour rule matches the spinner's
		// selection listener.
		searchInSpinner.setSelection(idx);
		if (idx != 0) {
			searchInText.setTextColor(Color.RED);
		} else {
			searchInText.setTextColor(defColor);
		}
	}
	
	private class InternalAnimationListener implements AnimationListener {

		AnimationListener additional;
		
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Visibility flips only here, after the rotation, so isVisible still reports the old
			// state while the animation runs.
			optionView.setVisibility(optionView.getVisibility() == RelativeLayout.VISIBLE ? RelativeLayout.INVISIBLE : RelativeLayout.VISIBLE);
			if (additional != null) {
				additional.onAnimationEnd(animation);
			}
		}

		public void setAdditional(AnimationListener additional) {
			this.additional = additional;
		}
		
	}

}
