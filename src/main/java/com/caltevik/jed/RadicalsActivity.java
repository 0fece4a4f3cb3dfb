/*
 * Shows every radical in a grid grouped under stroke-count headers, lets the user toggle radicals,
 * and recomputes in the background which radicals can still be combined and how many kanji match.
 * onCreate builds one gray header and one TableLayout per stroke count, padding short rows with
 * invisible cells; each radical cell carries its Radical in its tag and sends clicks to onClick. A
 * toggle calls updateAll, whose Task dims the grid, queries JedService through doUpdateBackground,
 * then recolors through doUpdateView and enables the show button. The show button passes the
 * selected radical characters on to the radical search screen.
 */
package com.caltevik.jed;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.caltevik.japanese.radicals.Radical;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.Name;
import com.caltevik.jed.view.TitleBarActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class RadicalsActivity extends TitleBarActivity {
	
	/**
	 * Every clickable radical cell in grid order, so doUpdateView can recolor all of them; filler
	 * cells are never added here.
	 */
	private List<TextView> texts;
	private int PADDING = 5;
	/**
	 * Kept in scaled points; onCreate overwrites it from the Large text appearance before any cell
	 * is built.
	 */
	private int TEXT_SIZE = 30;
	private LinearLayout radicalListView;
	/**
	 * Radicals the user has picked; membership decides red coloring and what getRadicals returns.
	 */
	private Set<Radical> selectedCharacters = new HashSet<Radical>();
	private TextView selectionInfo;
	
	/**
	 * True from onPreExecute until onPostExecute; while set, onClick drops every click, and
	 * doUpdateView paints unselected cells dark gray.
	 */
	private AtomicBoolean isUpdatingView = new AtomicBoolean();
	private Task updateTask;
	
	/**
	 * Result for an empty selection, cached on the first such query so clearing the selection
	 * later skips the service calls.
	 */
	private ViewState defaultViewState;
	/**
	 * Last computed state; doUpdateRadicals checks its radicals set before allowing a new pick.
	 */
	private ViewState currentViewState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setTitle(R.string.title_radicals);
	    setContentView(R.layout.state_radicals);
	    
	    texts = new ArrayList<TextView>();
	    
	    LinearLayout radicalsView = (LinearLayout)findViewById(R.id.RadicalsView);
	    radicalListView = (LinearLayout)radicalsView.findViewById(R.id.RadicalView);
	    getProgressText().setVisibility(View.INVISIBLE);
	    getLeftButton().setText(R.string.button_back);
	    getRightButton().setText(R.string.button_show);
	    selectionInfo = (TextView)findViewById(R.id.RadicalSelectionInfo);
	    
		// Grouping relies on this list arriving in ascending stroke order: a new header starts
		// only when the count rises, so an equal or lower count stays in the current table.
		List<Radical> radicals = JedService.get().getRadicals();
		int lastStrokes = 0;
		TableLayout currentTableLayout = null;
		TableRow currentTableRow = null;
		int rowIndex = 0;
		TextView rowContent;
		
		// szerokosc ekranu
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// velicznik rzedu w sau ekranu
		int columnIndex;
		
		// wielkosc tekstu
		TypedArray ta = obtainStyledAttributes(android.R.style.TextAppearance_Large, new int[]{android.R.attr.textSize});
		if (ta != null){
			// The style gives pixels; TEXT_SIZE is kept in scaled points.
			TEXT_SIZE = (int) (ta.getDimensionPixelSize(0, TEXT_SIZE) / dm.scaledDensity);
			ta.recycle();
		}	
		// Converted back to pixels with density only to estimate cell width, e.g. 22 sp at density
		// 1.5 gives 33 px.
		int notScaledTextSize = (int)(TEXT_SIZE * dm.density);
		
		// maksymalna ilosc elementow w rzedzie,
		// rozmiar obwudki + padding - 1
		// (ze wzgledu na ilosc puszych :)
		int maxInRow = (dm.widthPixels / (PADDING * 2 + notScaledTextSize)) - 1;
		
		// ustawienie poczatkowego dla pierwszego rzadu
		columnIndex = maxInRow;
		
		for(Radical radicalHolder : radicals){
			if (lastStrokes < radicalHolder.getStrokes()){
				// Turns the index of the last filled cell into a count before padding; on the
				// first radical it becomes maxInRow + 1, so fillUp gets a negative count and never
				// touches the still-null row.
				columnIndex++;
				// jesli columnIndex nie byl roowny maksymalnej wartosci
				// to dopelniamy ja pustymi elementami
				fillUp(this, currentTableRow, maxInRow, columnIndex, dm);
				
				// dodaj nowy naglowek
				TextView header = new TextView(this);
				header.setText(Integer.toString(radicalHolder.getStrokes()));
				header.setBackgroundColor(Color.GRAY);
				header.setTextColor(Color.WHITE);
				header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				radicalListView.addView(header);
				
				// utworz nowy TableLayout dla danego naglowka
				currentTableLayout = new TableLayout(this);
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				currentTableLayout.setLayoutParams(params);
				currentTableLayout.setStretchAllColumns(false);
				radicalListView.addView(currentTableLayout);
				// zaznacz inna wartosc
				lastStrokes = radicalHolder.getStrokes();
				rowIndex = 0;
				// Setting the index to maxInRow forces the check below to open a fresh row for the
				// new group.
				columnIndex = maxInRow;
			}
				
			// columnIndex holds the index of the cell being added: 0 on a fresh row, otherwise one
			// past the previous cell.
			if (columnIndex >= maxInRow){
				columnIndex = 0;
				// dodaj nowy rzad
				currentTableRow = new TableRow(this);
				currentTableLayout.addView(currentTableRow, rowIndex, 
						 new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
				rowIndex++;
			}else {
				columnIndex++;
			}
			
			// dodaj tekst
			rowContent = new TextView(this);
			rowContent.setGravity(Gravity.CENTER);
			rowContent.setPadding(PADDING, PADDING, PADDING, PADDING);
			// rozmiar tekstu
			rowContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
			rowContent.setClickable(true);
			// ustaw kolor tekstu
			rowContent.setTextColor(Color.WHITE);
			// The cell shows the alternative form, while the tag keeps the whole Radical for
			// clicks and coloring.
			rowContent.setText(Character.toString(radicalHolder.getAlternative()));
			rowContent.setOnClickListener(this);
			rowContent.setTag(radicalHolder);
			texts.add(rowContent);
			
			currentTableRow.addView(rowContent);
		}
		
		// The last group is padded the same way once the loop ends, e.g. with maxInRow 10 and last
		// cell index 3 it gets 6 invisible cells.
		columnIndex++;
		fillUp(this, currentTableRow, maxInRow, columnIndex, dm);
		// The first update runs with an empty selection, which fills defaultViewState and sets the
		// initial colors.
		updateAll();
	}
	
	/**
	 * Adds maxInRow minus columnIndex invisible cells with the same text size and padding as real
	 * cells, so partial rows take the same width and columns stay aligned; they get no listener
	 * and are not in texts.
	 */
	private void fillUp(RadicalsActivity activity, TableRow currentTableRow, int maxInRow, int columnIndex, DisplayMetrics dm){
		// ilosc elementow do przeskoczenia
		int left = maxInRow - columnIndex;
		
		TextView rowContent;
		for(int i = 0; i < left; i ++){
			rowContent = new TextView(activity);
			rowContent.setText("あ");
			rowContent.setPadding(PADDING, PADDING, PADDING, PADDING);
			// rozmiar tekstu
			rowContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
			rowContent.setVisibility(View.INVISIBLE);
			currentTableRow.addView(rowContent);
		}
	}

	@Override
	public void onClick(View v) {
		// While a Task runs, every click, the back button included, is ignored.
		if (isUpdatingView.get())
			return;
		
		switch (v.getId()){
		case R.id.LeftTitleButton:
			finish();
			break;
		case R.id.RightTitleButton:
			// Sends character codes rather than the alternative forms shown in the grid.
			int[] radicals = getRadicals(false);
			activate(Name.SEARCH_RADICALS, radicals);
			break;
		default:
			if (v instanceof TextView){
				doUpdateRadicals((TextView)v);
			}
			break;
		}
	}
	
	private void doUpdateRadicals(TextView text){
		Radical radical = (Radical)text.getTag();
		if (radical != null){
			int radicalChar = radical.getCharacter();
			boolean hasChanged = false;
			// Deselecting always succeeds; selecting succeeds only if the radical's character is
			// in the current available set, so a refused pick triggers no update.
			if (selectedCharacters.contains(radical)){
				selectedCharacters.remove(radical);
				hasChanged = true;
			} else if (!selectedCharacters.contains(radical) && currentViewState.radicals.contains(radicalChar)){
				selectedCharacters.add(radical);
				hasChanged = true;
			}
			
			if (hasChanged){
				updateAll();
			}
		}
	}
	
	/**
	 * forView chooses alternative forms over character codes; element order follows the set's
	 * iteration order.
	 */
	private int[] getRadicals(boolean forView){
		int size = selectedCharacters.size();
		int i = 0;
		int radicals[] = new int[size];
		for(Radical c : selectedCharacters){
			radicals[i++] = forView ? c.getAlternative() : c.getCharacter();
		}
		return radicals;
	}
	
	/**
	 * Each call starts a new Task; an earlier one is not cancelled.
	 */
	private synchronized void updateAll(){
		updateTask = new Task();
		updateTask.execute();
	}
	
	public synchronized void doUpdateView(ViewState viewState){
		for(TextView text : texts){
			Radical radical = (Radical)text.getTag();
			if (selectedCharacters.contains(radical)){
				text.setTextColor(Color.RED);
			} else {
				// White means still selectable: a state is present, its set is null (all allowed)
				// or contains the character, and no update is running; a null state, as from
				// onPreExecute, grays every unselected cell.
				if (viewState != null
						&& (viewState.radicals == null 
								|| viewState.radicals.contains((int)radical.getCharacter()))
								&& !isUpdatingView.get()){
					text.setTextColor(Color.WHITE);
				} else {
					text.setTextColor(Color.DKGRAY);
				}
			}
		}
		
		if (viewState != null){
			selectionInfo.setText(OSUtils.getString(R.string.message_number_of_kanji) + viewState.kanjiNumber);
		}
	}
	
	/**
	 * Called from the Task's worker thread, sharing the activity's lock with updateAll and
	 * doUpdateView.
	 */
	public synchronized ViewState doUpdateBackground(){
		int[] radicals = getRadicals(false);
		int size = selectedCharacters.size();
		
		final JedService jed = JedService.get();
		// An empty selection reuses the cached default instead of querying again.
		if (defaultViewState != null && size == 0){
			currentViewState = defaultViewState;
		} else {
			final ViewState viewState = new RadicalsActivity.ViewState();
			viewState.radicals = jed.getAvailableRadicals(radicals);
			viewState.kanjiNumber = jed.countKanjiWithRadicals(radicals);
			currentViewState = viewState;
			if (size == 0 && defaultViewState == null){
				defaultViewState = viewState;
			}
		}
		
		return currentViewState;
	}
	
	private class Task extends AsyncTask<Void, Void, ViewState>{

		@Override
		protected void onPreExecute() {
			// ustaw flage
			isUpdatingView.set(true);
			// deaktywuj przyciski
			getRightButton().setEnabled(false);
			// czysc widok
			doUpdateView(null);
			showProgress(true);
		}

		@Override
		protected ViewState doInBackground(Void... params) {
			ViewState vs = null;
			try {
				// Any exception leaves vs null, which onPostExecute reports as a load error.
				vs = doUpdateBackground();
			} catch (Exception e){
			}
			return vs;
		}

		@Override
		protected void onPostExecute(ViewState result) {
			if (result != null){
				isUpdatingView.set(false);
				// The flag is cleared before recoloring so available radicals can turn white
				// again; the show button is then enabled only when fewer than 2500 kanji match.
				doUpdateView(result);
				// wlacz/wylacz przyciski
				getRightButton().setEnabled(result.kanjiNumber < 2500);
			} else {
				isUpdatingView.set(false);
				showErrorMessage(null, R.string.message_cannot_load_data);
			}
			
			showProgress(false);
		}
		
	}
	
	/**
	 * kanjiNumber counts kanji matching the selection; radicals holds the radical character codes
	 * still combinable, with null read as all of them.
	 */
	static class ViewState { 
		long kanjiNumber;
		Set<Integer> radicals;
	}
	
	@Override
	protected boolean isTitleBarVisible(){
		return true;
	}
	

}
