/*
 * Runs one install at a time on a background thread, started by an intent whose INSTALLATION_NAME
 * extra names the version. Progress from JedService.install arrives through an InstallListener
 * that writes step, length and position into the static InstallState, then broadcasts
 * INSTALLATION_MESSAGE for the install screen. Each status change stores its code in InstallState
 * through sendMessage before the broadcast. When the install ends, the thread reports finish or
 * failure, posts a notification if the install screen lacks focus, clears its thread reference and
 * stops the service; stop interrupts both the thread and the running installation.
 */
package com.caltevik.jed;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.caltevik.jed.install.InstallException;
import com.caltevik.jed.install.InstallListener;
import com.caltevik.jed.install.InstallStep;
import com.caltevik.jed.install.VersionInfo;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.InstallState;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.NotificationUtils;

public class InstallService extends Service {

	/**
	 * Extra key that carries the version name in the start intent.
	 */
	public static final String INSTALLATION_NAME = "installation_name";
	public static final String INSTALLATION_MESSAGE = "installation_message";
	public static final String INSTALLATION_COMMAND = "installation_command";

	// install progress
	public static final int INSTALLATION_NOT_STARTED = 0;
	/**
	 * Status codes that sendMessage stores as InstallState's last command.
	 */
	public static final int INSTALLATION_PROGRESS = 1;
	public static final int INSTALLATION_STARTED = 2;
	public static final int INSTALLATION_FINISHED = 3;
	public static final int INSTALLATION_INTERRUPTED = 4;
	public static final int INSTALLATION_FAILED = 5;

	// monitor that serializes installations so only one runs at a time
	public static final Object oneInstall = new Object();
	/**
	 * Static, so a new service instance sees the same progress record as the last one.
	 */
	public static final InstallState installState = new InstallState();

	/**
	 * Non-null while an install thread runs; onStart ignores start requests until installJed
	 * clears it under this service's monitor.
	 */
	private Thread installThread;

	private InstallListener listener = new InternalInstallListener();

	private class InternalInstallListener extends InstallListener {

		@Override
		public void start(InstallStep step, long length) {
			installState.setStep(step);
			installState.setLength(length);
			installState.setCurr(0);

			sendMessage(INSTALLATION_PROGRESS);
		}

		@Override
		public void progress(int curr) {
			installState.setCurr(curr);
			sendMessage(INSTALLATION_PROGRESS);
		}

		@Override
		public void end() {
			sendMessage(INSTALLATION_PROGRESS);
		}

	};

	// binder
	public class InstallBinder extends Binder {
		InstallService getService() {
			return InstallService.this;
		}
	}

	private final IBinder binder = new InstallBinder();

	@Override
	public synchronized void onCreate() {
	}

	@Override
	public synchronized void onStart(Intent intent, int startId) {
		// Intents without a name are ignored, and a request that arrives while a thread is set is
		// dropped, not queued.
		final String name = intent.getStringExtra(INSTALLATION_NAME);
		if (name != null) {
			if (installThread == null) {
				listener = new InternalInstallListener();

				installState.reset();

				installThread = new Thread() {
					@Override
					public void run() {
						installJed(name);
					}
				};

				// we set this thread to have low priority so the
				// UI elements get updated with priority
				installThread.setPriority(Thread.NORM_PRIORITY - 1);
				installThread.start();
			}
		}
	}

	@Override
	public void onDestroy() {
		stop();
	}

	public synchronized void stop() {
		if (installThread != null) {
			installThread.interrupt();
		}

		// make sure the running installation gets interrupted as well
		JedService.get().interruptInstallation();

		// The state is marked not running and reset at once, without waiting for the thread to
		// end.
		setRunning(false);

		installState.reset();

		installThread = null;
	}

	void setRunning(boolean isRunning) {
		installState.setRunning(isRunning);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Holds the static oneInstall lock for the whole install, so a thread from another service
	 * instance waits here. When getVersionInfo returns null or the version is already installed,
	 * nothing is installed, yet finally still sends INSTALLATION_FINISHED since no error was set.
	 */
	private void installJed(final String name) {

		// only one installation may run at the same time
		synchronized (oneInstall) {

			try {

				// The previous error is cleared first because finally reports FINISHED only when
				// installState.hasError is false.
				setLastError(null);

				setRunning(true);

				VersionInfo vi = JedService.get().getVersionInfo(name);
				if (vi != null) {
					if (!vi.isInstalled()) {

						sendMessage(INSTALLATION_STARTED);

						JedService.get().install(name, listener);
					}
				}

			} catch (InstallException e) {
				setLastError(e);

				if (e.getCode() == InstallException.InstallCode.INTERRUPTED) {
					sendMessage(INSTALLATION_INTERRUPTED);

				} else {
					OSUtils.error(e, e.getMessage());

					sendMessage(INSTALLATION_FAILED);
				}
				// The return still runs finally, which then skips FINISHED because an error has
				// been recorded.
				return;
			} catch (Exception ex) {
				setLastError(new InstallException(
						InstallException.InstallCode.UNKNOWN, ex));

				sendMessage(INSTALLATION_FAILED);
				return;
			} finally {
				if (!installState.hasError()) {
					sendMessage(INSTALLATION_FINISHED);
				}

				setRunning(false);

				// notify the user if the install activity isn't showing
				if (!InstallActivity.isVisible()) {
					NotificationUtils
							.finishedInstall(!installState.hasError());
					installState.reset();
				}

				// installThread is guarded by this service's monitor, as in onStart and stop;
				// clearing it lets the next start request begin a new install.
				synchronized (this) {
					installThread = null;
				}

				stopSelf();
			}
		}
	}

	public synchronized void setLastError(InstallException lastError) {
		installState.setLastException(lastError);
	}

	/**
	 * The code is written before the broadcast so that any receiver reading installState sees it.
	 */
	private void sendMessage(int value) {
		installState.setLastCommand(value);

		Intent intent = new Intent(INSTALLATION_MESSAGE);
		sendBroadcast(intent);
	}

	public InstallState getInstallState() {
		return installState;
	}

	/**
	 * Refreshes the named version through the install manager.
	 */
	public void updateVersionInfo(VersionInfo info) throws InstallException {
		JedService.get().getInstallManager().updateVersion(info.getName());
	}
}
