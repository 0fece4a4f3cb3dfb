/*
 * Lets the user pick, install, select or delete data versions from a list, and enables the Install
 * and Delete buttons to fit the chosen row. The row the user taps is kept in currentPosition. The
 * adapter reads it to tick its checkbox, and the button handlers read it to find their version.
 * Refreshing goes through updateInfo, which runs an UpdateInfoTask: its background step may ask
 * the service to update versions, and its UI-thread step reloads the adapter from the service and
 * recomputes the buttons. Deleting asks for confirmation, uninstalls through the service and then
 * reloads the list without connecting.
 */
package com.caltevik.jed.view.states;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.jed.InstallActivity;
import com.caltevik.jed.R;
import com.caltevik.jed.install.InstallException;
import com.caltevik.jed.install.VersionInfo;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OptionsManager;
import com.caltevik.utils.StringUtils;

import java.util.List;

public class InstallListState implements InstallActivityState, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView versionList;
    private VersionListAdapter listAdapter;
    private Button installButton, deleteButton;
    private InstallActivity activity;
    /**
     * Index of the row last tapped; it is -1 until the user taps one, so no row starts ticked.
     */
    private int currentPosition = -1;
    /**
     * Only the task started last is kept here, so a newer refresh or onStop can cancel it.
     */
    private UpdateInfoTask updateInfoTask;

    public InstallListState(InstallActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // - show version list

        View installListView = activity.findViewById(R.id.InstallListView);

        // set up buttons
        installButton = (Button) installListView.findViewById(R.id.Install);
        installButton.setOnClickListener(this);
        // Both buttons start disabled because no row is chosen yet; updateButtons enables them
        // once one is.
        installButton.setEnabled(false);
        deleteButton = (Button) installListView.findViewById(R.id.Delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);

        // load all versions
        versionList = (ListView) installListView.findViewById(R.id.VersionList);
        versionList.setOnItemClickListener(this);
        versionList.setEnabled(true);
        // The adapter starts empty; rows arrive when updateView or a later refresh calls
        // updateVersionList.
        listAdapter = new VersionListAdapter();
        versionList.setAdapter(listAdapter);

        // The install manager is fetched only to see whether it throws; on a RuntimeException a
        // dialog offers nothing but an exit, which finishes the activity.
        try {
            JedService.get().getInstallManager();
        }
        catch (RuntimeException e) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.title_error)
                    .setMessage(R.string.message_cannot_create_file)
                    .setNeutralButton(R.string.button_exit,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    activity.finish();
                                }

                            }).show();
        }
    }

    @Override
    public void onStop() {
        // Cancelling stops the pending task from reloading the list after this state has stopped,
        // since a cancelled AsyncTask skips onPostExecute.
        if (updateInfoTask != null) {
            updateInfoTask.cancel(true);
            updateInfoTask = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A redraw is needed because getView ticks each row's checkbox by comparing it with
        // currentPosition, and the adapter does not notify on its own.
        currentPosition = position;
        listAdapter.notifyDataSetChanged();
        VersionInfo versionInfo = listAdapter.getItem(position);
        updateButtons(versionInfo);
    }

    /**
     * Sets button labels and states with the same precedence the adapter uses for status text:
     * obsolete, then current, then installed, then not installed. Obsolete and current rows can
     * only be deleted. An installed row can also be selected, but only if its data type is the
     * dictionary type. A row that is not installed can only be installed. With no row, both
     * buttons are disabled and the label stays as it was.
     */
    private void updateButtons(VersionInfo versionInfo) {
        if (versionInfo != null) {
            if (versionInfo.isObsolete()) {
                deleteButton.setEnabled(true);
                installButton.setText(R.string.button_select);
                installButton.setEnabled(false);
            }
            else if (isActual(versionInfo)) {
                deleteButton.setEnabled(true);
                installButton.setText(R.string.button_select);
                installButton.setEnabled(false);
            }
            else if (versionInfo.isInstalled()) {
                deleteButton.setEnabled(true);
                installButton.setText(R.string.button_select);
                boolean enable = versionInfo.getDataType() == VersionInfo.DATA_TYPE_DICTIONARY;
                installButton.setEnabled(enable);
            }
            else {
                deleteButton.setEnabled(false);
                installButton.setText(R.string.button_install);
                installButton.setEnabled(true);
            }
        }
        else {
            deleteButton.setEnabled(false);
            installButton.setEnabled(false);
        }
    }

    /**
     * True only for the version the service reports as current, and only when its data type is the
     * dictionary type; a matching name with another data type gives false. With no current version
     * the name is compared with null, which gives false.
     */
    private boolean isActual(VersionInfo versionInfo) {
        boolean isActual = false;
        if (versionInfo != null) {
            if (versionInfo.getName().equals(getVersionName())) {
                isActual = versionInfo.getDataType() == VersionInfo.DATA_TYPE_DICTIONARY;
            }
            else {
                isActual = false;
            }
        }
        return isActual;
    }

    /**
     * Returns null when the service has no current version.
     */
    private String getVersionName() {
        String name = null;
        VersionInfo vi = JedService.get().getCurrentVersionInfo();
        if (vi != null) {
            name = vi.getName();
        }
        return name;
    }

    @Override
    public void onClick(View view) {
        // Only updateButtons enables this button, after a row has been tapped or found ticked on
        // reload, so currentPosition names that row.
        if (view == installButton) {
            VersionInfo versionInfo = listAdapter.getItem(currentPosition);
            String name = versionInfo.getName();
            if (versionInfo.isInstalled()) {
                // if installed just select it
                boolean isSet = JedService.get().setVersion(name);
                // The choice is stored and the screen closed only when the service accepted the
                // version and reports itself configured; otherwise the screen stays open with no
                // message.
                if (isSet) {
                    if (JedService.get().isConfigured()) {
                        OptionsManager.setVersion(name);
                        activity.finish();
                    }
                }
            }
            else {
                // if not installed goto download
                activity.showDetails(name, true);
            }
        }
        else if (view == deleteButton) {
            delete();
        }
    }

    /**
     * Asks for confirmation before uninstalling the row at currentPosition. A failure shows a
     * short message. In every case the dialog is then closed and the list reloaded without
     * connecting.
     */
    private void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.title_delete);
        builder.setMessage(R.string.message_are_you_sure);
        builder.setPositiveButton(R.string.button_yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BUTTON1 is the deprecated name for the positive button, the only button
                        // this listener is attached to.
                        if (which == DialogInterface.BUTTON1) {
                            try {
                                VersionInfo versionInfo = listAdapter
                                        .getItem(currentPosition);
                                // Checked before the uninstall, so the answer reflects the
                                // service's current version as it was before the removal.
                                boolean actual = isActual(versionInfo);
                                JedService.get().uninstall(
                                        versionInfo.getName());
                                // The stored choice is cleared once uninstalled, so it does not
                                // keep naming a version that no longer exists.
                                if (actual) {
                                    // drop actual version value
                                    OptionsManager.setVersion(null);
                                }
                            }
                            catch (InstallException e) {
                                e.printStackTrace();
                                Toast.makeText(activity, R.string.message_delete_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                            // The list is reloaded even after a failed uninstall, so rows and
                            // buttons show what the service now reports.
                            updateInfo(false);
                        }
                    }
                });
        builder.setNegativeButton(R.string.button_no, null);
        builder.show();
    }

    /**
     * Recolors only GradientDrawable backgrounds; any other drawable, or null, is left unchanged.
     */
    public void changeColor(Drawable drawable, int color) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
    }

    /**
     * Cancels the previous task, so that only the newest one updates the screen.
     */
    private synchronized void updateInfo(boolean connect) {
        // The connect flag is handed to the task; false makes its background step do nothing, so
        // only the list reload runs.
        if (updateInfoTask != null) {
            updateInfoTask.cancel(true);
        }
        updateInfoTask = new UpdateInfoTask();
        updateInfoTask.execute(connect);
    }

    /**
     * Runs on the UI thread from onPostExecute. It rebuilds the adapter from the service's full
     * version list and then recomputes the buttons. If loading fails, the old rows stay and a
     * short message is shown.
     */
    private void updateVersionList() {
        try {
            List<VersionInfo> versions = JedService.get().getAllVersionInfo();
            // reload list
            listAdapter.clear();
            for (VersionInfo version : versions) {
                listAdapter.add(version);
            }
            // Needed because the adapter was told not to notify on clear and add, so the ListView
            // learns of the new rows only here.
            listAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetInvalidated();
            // selectedPosition comes from the last drawing of the rows, not from the rows just
            // loaded; if it is now past the end, the result is null and both buttons are disabled.
            VersionInfo versionInfo = listAdapter.getSelectedVersionInfo();
            updateButtons(versionInfo);
        }
        catch (InstallException ie) {
            ie.printStackTrace();
            Toast.makeText(activity, R.string.message_cannot_load_data, Toast.LENGTH_SHORT).show();
        }
    }

    private class UpdateInfoTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Boolean... p) {
            // Only a true first argument makes the service update versions. A failure there is
            // printed and ignored, so the list still reloads with what is already known.
            if (p.length > 0 && p[0]) {
                try {
                    JedService.get().updateVersions(p[0]);
                }
                catch (InstallException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread and only when the task was not cancelled, so only the newest
            // refresh touches the views.
            updateVersionList();
            super.onPostExecute(result);
        }

    }

    /**
     * Caches a row's subviews in the row's tag, so recycled rows skip the findViewById lookups.
     */
    protected static class ViewHolder {
        VersionInfo versionInfo;
        TextView versionStatus, versionName, versionNumber, size;
        CheckBox selected;
    }

    private class VersionListAdapter extends ArrayAdapter<VersionInfo> {

        /**
         * Position of the ticked row as last drawn by getView. Integer.MAX_VALUE means none, since
         * it is never below getCount. Once set, it changes only when another ticked row is drawn.
         */
        int selectedPosition = Integer.MAX_VALUE;

        public VersionListAdapter() {
            super(activity, R.layout.version_item);
            // Turned off so that clear and the many add calls in updateVersionList do not each
            // trigger a redraw; callers notify once themselves.
            setNotifyOnChange(false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder; only a new row is inflated and has
            // its subviews looked up.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.version_item, null);
                ViewHolder viewHolder = new ViewHolder();
                v.setTag(viewHolder);
                viewHolder.versionName = (TextView) v
                        .findViewById(R.id.VersionName);
                viewHolder.versionNumber = (TextView) v
                        .findViewById(R.id.VersionNumber);
                viewHolder.size = (TextView) v.findViewById(R.id.Size);
                viewHolder.versionStatus = (TextView) v
                        .findViewById(R.id.VersionStatus);
                viewHolder.selected = (CheckBox) v.findViewById(R.id.check);
            }
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            VersionInfo versionInfo = getItem(position);
            viewHolder.versionInfo = versionInfo;

            // A size of zero hides the size field instead of showing a zero size.
            long size = versionInfo.getExplodedSize();
            if (size == 0) {
                viewHolder.size.setVisibility(View.GONE);
            }
            else {
                viewHolder.size.setText(StringUtils.formatSize(size));
                viewHolder.size.setVisibility(View.VISIBLE);
            }

            viewHolder.versionName.setText(versionInfo.getDataName());
            viewHolder.versionNumber.setText("v"
                    + versionInfo.getDataVersion());
            // A row is ticked when it is the tapped row; drawing it also records its position for
            // getSelectedVersionInfo.
            boolean selected = (position == currentPosition);
            viewHolder.selected.setChecked(selected);
            if (selected) {
                selectedPosition = position;
            }
            // Status text follows the same precedence as updateButtons; the background is set to
            // blue in each case.
            if (versionInfo.isObsolete()) {
                viewHolder.versionStatus.setText(R.string.install_invalid);
                changeColor(viewHolder.versionStatus.getBackground(),
                        Color.BLUE);
            }
            else if (isActual(versionInfo)) {
                viewHolder.versionStatus.setText(R.string.install_actual);
                changeColor(viewHolder.versionStatus.getBackground(),
                        Color.BLUE);
            }
            else if (versionInfo.isInstalled()) {
                viewHolder.versionStatus.setText(R.string.install_installed);
                changeColor(viewHolder.versionStatus.getBackground(),
                        Color.BLUE);
            }
            else {
                viewHolder.versionStatus.setText(R.string.install_not_installed);
                changeColor(viewHolder.versionStatus.getBackground(),
                        Color.BLUE);
            }
            return v;
        }

        public VersionInfo getSelectedVersionInfo() {
            int count = getCount();
            VersionInfo versionInfo = null;
            // Guards against the initial Integer.MAX_VALUE and against a stale position after the
            // list shrank.
            if (selectedPosition < count) {
                versionInfo = getItem(selectedPosition);
            }
            return versionInfo;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is reported enabled, so each one can be tapped.
            return true;
        }
    }

    @Override
    public void updateView() {
        // Refreshes from what the service already has, without asking it to update versions.
        updateInfo(false);

    }

}
