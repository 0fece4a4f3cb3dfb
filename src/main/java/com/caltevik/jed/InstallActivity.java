/*
 * Hosts the install screen as a two-page ViewFlipper, with child 0 for the version list and the
 * next child for one version's details, each drawn by an InstallActivityState that the state field
 * points at. On create it picks the details state if the install manager reports a version being
 * installed, and on resume showCurrent flips to the matching page. It binds to InstallService in
 * onCreate and onRestart and unbinds in onStop. A broadcast receiver, registered in onResume and
 * removed in onPause, redraws the current state on each INSTALLATION_MESSAGE the service sends.
 * Back returns from details to the list when nothing is installing, and otherwise leaves only if a
 * dictionary is configured, else asking by dialog whether to move the task to the back.
 */
package com.caltevik.jed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.caltevik.jed.install.InstallManager;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.NotificationUtils;
import com.caltevik.jed.view.anim.AnimListen;
import com.caltevik.jed.view.anim.AnimationFactory;
import com.caltevik.jed.view.states.InstallActivityState;
import com.caltevik.jed.view.states.InstallDetailsState;
import com.caltevik.jed.view.states.InstallListState;

public class InstallActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Child 0 is the list page and any other displayed child is the details page; showList,
	 * showDetails and onKeyDown all test for this.
	 */
	private ViewFlipper viewFlipper;

	private InstallListState listState;

	private InstallDetailsState detailsState;

	// current state
	private InstallActivityState state;

	// the install service
	private volatile InstallService installService;

	/**
	 * True from a successful bindService until the matching unbindService; unregisterService
	 * checks this rather than installService, which stays null until onServiceConnected runs.
	 */
	private boolean serviceBound;

	// whether the activity currently has the window focus
	protected static volatile boolean isVisible = false;

	// the broadcast listener
	private InstallServiceListener installServiceListener;

	/**
	 * InstallService reads this after an install ends to decide whether to post a notification; it
	 * follows window focus, not the activity lifecycle.
	 */
	public static boolean isVisible() {
		return isVisible;
	}

	/**
	 * The state is set before flipping so that the animation-end callback redraws the list; if the
	 * list is already shown it is only redrawn. With anim false the flip happens without a redraw
	 * here, and onWindowFocusChanged redraws once focus arrives.
	 */
	public void showList(boolean anim) {
		state = listState;
		if (viewFlipper.getDisplayedChild() != 0) {
			if (anim) {
				Animation animation = AnimationFactory.inFromLeftAnimation();
				viewFlipper.setInAnimation(animation);
				viewFlipper.setOutAnimation(AnimationFactory
						.outToRightAnimation());

				// The callback reads the state field when the animation ends, so it redraws
				// whichever state is current at that moment.
				animation.setAnimationListener(new AnimListen() {
					@Override
					public void onAnimationEnd(Animation animation) {
						state.updateView();

					}
				});
			} else {
				viewFlipper.clearAnimation();
			}
			viewFlipper.showPrevious();
		} else {
			state.updateView();
		}
	}

	/**
	 * The version name goes into the details state first so that its redraw shows that version; if
	 * details is already displayed it is only redrawn, which covers switching from one version to
	 * another.
	 */
	public void showDetails(String versionName, boolean anim) {
		detailsState.setVersionName(versionName);
		state = detailsState;
		if (viewFlipper.getDisplayedChild() == 0) {
			if (anim) {
				Animation animation = AnimationFactory.inFromRightAnimation();
				viewFlipper.setInAnimation(animation);
				viewFlipper.setOutAnimation(AnimationFactory
						.outToLeftAnimation());
				animation.setAnimationListener(new AnimListen() {
					@Override
					public void onAnimationEnd(Animation animation) {
						state.updateView();

					}
				});

			} else {
				viewFlipper.clearAnimation();
			}

			viewFlipper.showNext();

		} else {
			state.updateView();
		}
	}

	/**
	 * A non-null installing name means an install is running, so its details page is shown without
	 * animation; otherwise the list is shown.
	 */
	private void showCurrent() {
		InstallManager im = JedService.get().getInstallManager();
		String name = im.getInstallingName();
		if (name != null) {
			showDetails(name, false);
		} else {
			showList(false);
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.title_install);

		setContentView(R.layout.install);

		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		listState = new InstallListState(this);
		listState.onCreate(savedInstanceState);

		detailsState = new InstallDetailsState(this);
		detailsState.onCreate(savedInstanceState);

		InstallManager im = JedService.get().getInstallManager();

		// Only the state field is chosen here; the flipper is moved to the matching page later, by
		// showCurrent in onResume.
		String versionName = im.getInstallingName();
		if (versionName != null) {
			detailsState.setVersionName(versionName);
			state = detailsState;
		} else {
			state = listState;
		}

		NotificationUtils.remove();

		// Starts the bind; the returned reference is ignored because binding completes later
		// through installConnection.
		getInstallService();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Binds again what onStop unbound.
		getInstallService();
	}

	@Override
	protected void onResume() {

		super.onResume();
		showCurrent();
		registerListener();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Static so that InstallService can read it; losing focus to a dialog or another window
		// also counts as not visible.
		isVisible = hasFocus;

		if (hasFocus) {
			state.updateView();
		}
	}

	@Override
	public void onPause() {
		unregisterListener();
		super.onPause();
	}

	@Override
	protected void onStop() {
		state.onStop();
		unregisterService();
		super.onStop();
	}

	/**
	 * A failure to unregister is logged and swallowed, and the field is cleared either way so that
	 * the next resume registers a fresh receiver.
	 */
	private synchronized void unregisterListener() {
		if (installServiceListener != null) {
			try {
				unregisterReceiver(installServiceListener);
			} catch (Exception e) {
				OSUtils.error(e, e.getMessage());
			}
			installServiceListener = null;
		}
	}

	/**
	 * The null check stops a repeated resume from registering a second receiver.
	 */
	private synchronized void registerListener() {
		if (installServiceListener == null) {
			IntentFilter filter = new IntentFilter(
					InstallService.INSTALLATION_MESSAGE);
			installServiceListener = new InstallServiceListener();
			registerReceiver(installServiceListener, filter);
		}
	}

	/**
	 * Binds only while installService is null; if bindService refuses, a RuntimeException carries
	 * the localized message.
	 */
	private synchronized void registerService() {
		if (installService == null) {
			Intent bindIntent = new Intent(this, InstallService.class);
			if (!bindService(bindIntent, installConnection,
					Context.BIND_AUTO_CREATE)) {
				throw new RuntimeException(OSUtils
						.getString(R.string.message_error_binding_install));
			}
			serviceBound = true;
		}
	}

	/**
	 * Returns null until onServiceConnected has run, so callers must handle a null service.
	 */
	public synchronized InstallService getInstallService() {
		registerService();

		return installService;
	}

	private synchronized void unregisterService() {
		if (serviceBound) {
			unbindService(installConnection);
			serviceBound = false;
			// Clearing the reference lets a later registerService bind anew.
			installService = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View view) {
		state.onClick(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the details page goes to the list only when no install runs. During an install,
		// or on the list page, back is handed to super only when a dictionary is configured;
		// otherwise a yes/no dialog is shown. Each back press not handed to super returns true so
		// the system does not handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewFlipper.getDisplayedChild() != 0) {
				if (JedService.get().getInstallManager().getInstallingName() == null) {
					showList(true);
				} else {
					if (JedService.get().isConfigured()) {
						return super.onKeyDown(keyCode, event);
					} else {
						showDialog(OSUtils
								.getString(R.string.message_no_dictionary_configured_running));
					}
				}
			}

			else if (JedService.get().isConfigured()) {
				return super.onKeyDown(keyCode, event);
			} else {
				showDialog(OSUtils
						.getString(R.string.message_no_dictionary_configured));
			}
			return true;
		}

		return true;
	}

	/**
	 * Yes moves the whole task to the background instead of finishing; No only dismisses the
	 * dialog.
	 */
	private void showDialog(String text) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					moveTaskToBack(true);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text).setPositiveButton(R.string.button_yes,
				dialogClickListener).setNegativeButton(R.string.button_no,
				dialogClickListener).show();
	}

	/**
	 * Sets installService when binding completes and clears it if the service goes away;
	 * serviceBound is left set, so onStop still unbinds.
	 */
	private ServiceConnection installConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			installService = ((InstallService.InstallBinder) service)
					.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			installService = null;
		}
	};

	/**
	 * The broadcast carries no extras; InstallService stores its status code in its shared
	 * installState before sending, and each message triggers a redraw of the current state.
	 */
	public class InstallServiceListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (InstallService.INSTALLATION_MESSAGE.equals(action)) {
				state.updateView();
			}
		}
	}
}
