package com.caltevik.jed.view;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltevik.jed.R;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.jed.view.elements.ProgressText;

public class TitleBarActivity extends BaseActivity {
	private LinearLayout titleBar;
	private ProgressText progressText;
	private Button leftButton, rightButton;

	/**
	 * The platform title is dropped exactly when the custom bar will be shown, so only one title
	 * appears.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 * The window feature must be requested before any content is added.
		 */
		if (isTitleBarVisible())
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Every layout set through this overload must contain TitleBar with SearchText,
	 * LeftTitleButton and RightTitleButton, or initTitleBar fails.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitleBar();
	}

	protected void initTitleBar() {
		titleBar = (LinearLayout) findViewById(R.id.TitleBar);
		progressText = (ProgressText) titleBar.findViewById(R.id.SearchText);
		leftButton = (Button) titleBar.findViewById(R.id.LeftTitleButton);
		// Both buttons report to this activity, so its click handler must tell them apart by view.
		leftButton.setOnClickListener(this);
		rightButton = (Button) titleBar.findViewById(R.id.RightTitleButton);
		rightButton.setOnClickListener(this);
		// The bar's views are looked up and wired even when the bar is hidden, so the getters are
		// non-null after setContentView.
		titleBar.setVisibility(isTitleBarVisible() ? View.VISIBLE : View.GONE);
	}

	protected boolean isTitleBarVisible() {
		return OptionsManager.getNeedTitleBar();
	}

	public ProgressText getProgressText() {
		return progressText;
	}

	public Button getLeftButton() {
		return leftButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	public LinearLayout getTitleBar() {
		return titleBar;
	}

	/**
	 * Permet d'afficher ou d'arreter l'indicateur de recherche.
	 * 
	 * @param progress
	 *            Si vrai, on affiche la recherche, sinon on arrete.
	 */
	public void showProgress(boolean progress) {
		getProgressText().setRunning(progress);
	}

	/**
	 * Ask if a search is already occurring.
	 * 
	 * @return true, if is progress
	 */
	public boolean isProgress() {
		return getProgressText().isRunning();
	}

	/**
	 * Permet d'afficher un message d'erreur avec le message dans un message.
	 * 
	 * @param e
	 *            L'exception a afficher
	 * @param messageId
	 *            L'identifiant de la ressource du message a rajouter a
	 *            l'exception.
	 */
	public void showErrorMessage(Exception e, int messageId) {
		showErrorMessage(e, OSUtils.getString(messageId));
	}

	/**
	 * Permet d'afficher un message d'erreur avec le message dans un message.
	 * 
	 * @param e
	 *            L'exception a afficher
	 * @param message
	 *            Le message a rajouter a l'exception, ce n'est pas un nom de
	 *            fichier de ressource.
	 */
	@Override
	public void showErrorMessage(Exception e, String message) {
		// The progress indicator is stopped only while the activity is not finishing.
		if (!isFinishing()) {
			showProgress(false);
		}
		super.showErrorMessage(e, message);
	}

	/**
	 * Hides the soft input keyboard, then executes the given runnable.
	 * 
	 * The runnable is executed once the input has been hidden, or immediately
	 * if the input could not be hidden.
	 */
	protected void hideInput(View view, final Runnable run) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// A false return means no result will arrive through the receiver, so the runnable
			// must run here or it would never run.
			if (!imm.hideSoftInputFromWindow(view.getWindowToken(), 0, new ActivateReceiver(run))) {
				/*
				 * Nothing to hide: run immediately
				 */
				run.run();
			}
		} else {
			/*
			 * No input method manager: run immediately
			 */
			run.run();
		}
	}

	/**
	 * Inner class, so it needs the enclosing activity to reach its progress text.
	 */
	class ActivateReceiver extends android.os.ResultReceiver {
		Runnable run;

		public ActivateReceiver(Runnable run) {
			/*
			 * Result is delivered on the handler of the progress text view
			 */
			super(getProgressText().getHandler());
			this.run = run;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			run.run();
		}
	}
}
