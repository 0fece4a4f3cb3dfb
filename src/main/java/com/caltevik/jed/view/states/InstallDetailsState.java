/*
 * Drives the install-details screen. updateView() maps the static InstallService.installState and
 * the chosen VersionInfo to button labels, enabled flags, progress bars and messages. A tap on the
 * install button first fetches version details through FetchInfoTask when they are not loaded.
 * Otherwise it starts InstallService with the version name or, while an install runs, stops it
 * without uninstalling; cancel stops and uninstalls. setVersionName() and onCreate() must run
 * before updateView() or onClick(), since those read versionInfo and the bound views.
 */
package com.caltevik.jed.view.states;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.jed.InstallActivity;
import com.caltevik.jed.InstallService;
import com.caltevik.jed.R;
import com.caltevik.jed.install.InstallException;
import com.caltevik.jed.install.InstallStep;
import com.caltevik.jed.install.VersionInfo;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.InstallState;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.jed.view.decorators.InstallDecorator;

public class InstallDetailsState implements InstallActivityState,
        View.OnClickListener {

    private Button installButton;
    private Button cancelButton;
    private TextView installText;
    private ProgressBar progressBarAll;
    private ProgressBar progressBarPartial;

    private VersionInfo versionInfo;
    private TextView messageView;

    /**
     * Created in FetchInfoTask.onPreExecute and dismissed in its onPostExecute, or by onStop()
     * when the task is cancelled.
     */
    private ProgressDialog infoProgressDialog = null;

    /**
     * Set when a background task is launched and cleared in onStop(); a non-null fetchInfoTask
     * tells onStop() that the info dialog is open.
     */
    private FetchInfoTask fetchInfoTask;
    private StopInstallTask stopInstallTask;

    private InstallActivity activity;

    public InstallDetailsState(InstallActivity activity) {
        this.activity = activity;
    }

    /**
     * Looks the version up by name in the install manager; onClick() handles a null result with an
     * unknown-version toast.
     */
    public void setVersionName(String versionName) {
        versionInfo = JedService.get().getInstallManager()
                .getVersion(versionName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All views are found inside the InstallDetailsView container; both buttons start disabled
        // until updateView() sets their state.
        View installDetailView = activity.findViewById(R.id.InstallDetailsView);

        installButton = (Button)installDetailView.findViewById(R.id.Install);
        installButton.setEnabled(false);
        installButton.setOnClickListener(this);

        cancelButton = (Button)installDetailView.findViewById(R.id.Cancel);
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(this);

        messageView =
            (TextView)installDetailView.findViewById(R.id.InstallMessage);
        progressBarAll =
            (ProgressBar)installDetailView.findViewById(R.id.ProgressBarAll);
        progressBarPartial =
            (ProgressBar)installDetailView
                .findViewById(R.id.ProgressBarPartial);
        installText =
            (TextView)installDetailView.findViewById(R.id.InstallText);
    }

    @Override
    public void onStop() {
        if (fetchInfoTask != null) {
            // Passing true lets the running doInBackground thread be interrupted.
            fetchInfoTask.cancel(true);
            fetchInfoTask = null;
            // A cancelled task skips onPostExecute, which dismisses the dialog.
            infoProgressDialog.dismiss();
        }
        // Only drops the reference; the stop already sent to the service goes on.
        if (stopInstallTask != null) {
            stopInstallTask = null;
        }
    }
   
    /**
     * Copies the shared install state into both bars and returns it, or null when there is none.
     * The overall bar shows the current step's ordinal out of all InstallStep values: with five
     * values and step ordinal 2 it reads 2/5. The partial bar shows getCurr() out of getLength().
     */
    private InstallState updateBasedOnState() {
        InstallState state = InstallService.installState;
        if (state != null) {
            int step = state.getStep().ordinal();
            int stepNumber = InstallStep.values().length;
            progressBarAll.setMax(stepNumber);
            progressBarAll.setProgress(step);
            progressBarPartial.setMax((int)state.getLength());
            progressBarPartial.setProgress(state.getCurr());
        }       
        return state;
    }
    
    @Override
    public void updateView() {
        // Skipped while the activity isn't visible, so updates arriving in the background touch no
        // hidden views.
        if (!InstallActivity.isVisible()) {
            return;
        }
        
        VersionInfo vi = getVersionInfo();
        
        InstallState state = updateBasedOnState();
        
        // An installed version with no install started yet sends the activity to its list via
        // showList(false).
        if (vi.isInstalled() && state.getLastCommand() == InstallService.INSTALLATION_NOT_STARTED) {
            activity.showList(false);
        } else if (!vi.isLoaded()) {
            // Reset the install state
            InstallService.installState.reset();
            // Details aren't loaded yet, so the state is reset and the button offers to fetch
            // them; its click then runs fetchInfo().
            installText
                    .setText(R.string.message_fetch_information);
            installButton.setText(R.string.button_fetch_info);
            installButton.setEnabled(true);
        } else {
            // Nothing below is updated until the activity has an InstallService instance.
            InstallService service = activity.getInstallService();
            if (service != null) {
                InstallDecorator.decorate(installText, vi,
                        JedService.get().getConfiguration());

                // The lastCommand value picks labels and enabled flags; any value not listed
                // leaves the view as it is.
                switch (state.getLastCommand()) {
                    case InstallService.INSTALLATION_NOT_STARTED:
                        // Reset the install state
                        InstallService.installState.reset();
                        // Re-read after the reset so both bars show the cleared progress.
                        updateBasedOnState();
                        
                        cancelButton.setEnabled(true);
                        installButton.setEnabled(true);
                        installButton
                                .setText(R.string.button_start_installation);
                        break;
                    case InstallService.INSTALLATION_PROGRESS:
                        int step = state.getStep().ordinal();
                        // After GET_PART neither button can be used. Up to and including GET_PART
                        // the install button offers pausing: in GET_PART itself the ordinals are
                        // equal, so the pause branch is taken.
                        if (step > InstallStep.GET_PART.ordinal()) {
                            cancelButton.setEnabled(false);
                            installButton.setEnabled(false);
                        } else {
                            installButton
                                    .setText(R.string.button_pause_installation);
                            installButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                        }
                        messageView.setText(state.toString());
                        break;
                    case InstallService.INSTALLATION_STARTED:
                        cancelButton.setEnabled(true);
                        installButton.setEnabled(true);
                        break;
                    case InstallService.INSTALLATION_FINISHED:
                        // A finished install leaves only cancel enabled, resets the shared state
                        // for the next run and shows the list.
                        installButton.setEnabled(false);
                        cancelButton.setEnabled(true);
                        // Reset the install state
                        InstallService.installState.reset();
                        activity.showList(true);
                        break;
                    case InstallService.INSTALLATION_INTERRUPTED:
                        interruptedInstallation();
                        break;
                    case InstallService.INSTALLATION_FAILED:
                        // After printing the stack trace, it shows the failure text plus ": " and
                        // the exception message. A message "timeout" gives the failure text
                        // followed by ": timeout"; a null message adds nothing.
                        state.getLastException()
                                .printStackTrace();
                        String message =
                            state.getLastException().getMessage();
                        if (message == null) {
                            message = "";
                        } else {
                            message = ": " + message;
                        }
                        messageView
                                .setText(OSUtils
                                        .getString(R.string.message_installation_failed)
                                        + message);
                        installButton
                                .setText(R.string.button_retry_installation);
                        installButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                        break;
                    default:
                        // Do nothing
                        break;
                }
            }
        }

    }

    /**
     * Offers resuming: the install button gets the continue label and is enabled, while cancel is
     * left as it was.
     */
    public void interruptedInstallation() {
        messageView
                .setText(R.string.message_installation_interrupted);
        installButton
                .setText(R.string.button_continue_installation);
        installButton.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view == installButton) {
            // The button is disabled before either action starts; in this method it is re-enabled
            // only after the unknown-version toast.
            if (getVersionInfo() != null && !getVersionInfo()
                    .isLoaded()) {
                installButton.setEnabled(false);
                fetchInfo();
            } else {
                installButton.setEnabled(false);

                String versionName;
                // The placeholder name is used only in the toast below; with a null versionInfo no
                // service is started.
                if (versionInfo != null) {
                    versionName = versionInfo.getName();
                } else {
                    versionName =
                            OSUtils.getString(R.string.install_empty_version);
                }

                if (versionInfo != null) {
                    
                    // Check if an installation is already running
                    if (activity.getInstallService() != null &&
                            activity.getInstallService().getInstallState().isRunning()) {
                        // A tap during a running install stops it without uninstalling, matching
                        // the pause label set in updateView().
                        stopInstall(false);
                    } else {
                        // Otherwise InstallService is started with the version name in the
                        // INSTALLATION_NAME extra.
                        Intent installIntent =
                            new Intent(activity,
                                    InstallService.class);
                        installIntent.putExtra(InstallService.INSTALLATION_NAME,
                                versionName);
                        activity.startService(installIntent);
                    }
                } else {
                    Toast.makeText(
                        activity,
                        OSUtils
                                .getString(R.string.install_unknown_version)
                                + versionName,
                        Toast.LENGTH_SHORT).show();
                    installButton.setEnabled(true);
                }
            }
        } else if (view == cancelButton) {
            // Stop the install process
            stopInstall(true);
        }
    }

    public synchronized VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * Launches FetchInfoTask for the current versionInfo and keeps the task so onStop() can cancel
     * it.
     */
    private synchronized void fetchInfo() {
        fetchInfoTask = new FetchInfoTask();
        fetchInfoTask.execute(versionInfo);
    }

    /**
     * With true (cancel button), the version is uninstalled after stopping; with false (install
     * button during a run), it only stops.
     */
    private synchronized void stopInstall(boolean uninstall) {
        stopInstallTask = new StopInstallTask(uninstall);
        stopInstallTask.execute();
    }

    /**
     * Stops the service off the UI thread, disabling both buttons meanwhile and enabling them
     * again afterwards.
     */
    private class StopInstallTask extends AsyncTask<Void, Void, Void> {

        private boolean uninstall = false;

        public StopInstallTask(boolean uninstall) {
            this.uninstall = uninstall;
        }

        @Override
        protected void onPreExecute() {
            installButton.setEnabled(false);
            cancelButton.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An uninstall failure is passed to OSUtils.error and the task still completes, so
            // onPostExecute runs.
            activity.getInstallService()
                    .stop();
            if (uninstall) {
                try {
                    String versionName = versionInfo.getName();
                    JedService.get()
                            .uninstall(versionName);
                } catch (InstallException e) {
                    OSUtils.error(e,
                        "An error occured while stopping installation");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            installButton.setEnabled(true);
            cancelButton.setEnabled(true);
            if (uninstall) {
                activity.showList(true);
            }
        }
    }

    /**
     * Loads version details through the service in the background, behind a cancellable progress
     * dialog. An InstallException is kept in failure, then reported in onPostExecute with a
     * message and an alert.
     */
    private class FetchInfoTask extends AsyncTask<VersionInfo, Void, VersionInfo> {

        private InstallException failure;

        @Override
        protected void onPreExecute() {
            failure = null;
            infoProgressDialog = ProgressDialog.show(activity,
                    OSUtils.getString(R.string.title_processing),
                    OSUtils.getString(R.string.message_fetch_info_file), true,
                    true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog only asks JedService to interrupt; the task
                            // isn't cancelled, so onPostExecute still runs.
                            JedService.get().interruptInstallation();
                        }
                    });
        }

        @Override
        protected VersionInfo doInBackground(VersionInfo... versionInfo) {
            try {
                activity.getInstallService().updateVersionInfo(versionInfo[0]);
            } catch (InstallException e) {
                failure = e;
            }
            // The same VersionInfo is returned whether or not the update failed; onPostExecute
            // decides only from failure.
            return versionInfo[0];
        }

        @Override
        protected void onPostExecute(VersionInfo newVersionInfo) {
            try {
                if (failure == null) {
                    messageView
                            .setText(R.string.message_fetch_info_success);
                } else {
                    messageView
                            .setText(R.string.message_fetch_info_failed);
                    OSUtils.error(failure, failure.getMessage());

                    // Show a popup
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.title_error);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage(failure.getLocalizedMessage());
                    builder.setPositiveButton(R.string.button_ok, null);
                    builder.show();
                }
            } finally {
                // The finally block closes the dialog even if building the alert throws.
                infoProgressDialog.dismiss();
            }
        }
    }
}
