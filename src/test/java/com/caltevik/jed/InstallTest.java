/*
 * Drives dictionary installation through the install screen and the install service: fetching a
 * package's information, downloading it, retrying a failed download, selecting, deleting, and
 * notifying when an install ends with no install screen shown. detailsPage and details walk from
 * the launcher to the details page with the information fetched. Tests then press the single
 * Install button, whose label changes with the stage, and call deliverStartedServices so that the
 * started InstallService runs. Some tests move a package file on the host aside to make a step
 * fail, and put it back in finally.
 */
package com.caltevik.jed;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.caltevik.jed.install.InstallException;
import com.caltevik.jed.install.VersionInfo;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OptionsManager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallTest extends JedTestCase {

    @Test
    public void installsSelectsAndShowsCounts() throws Exception {
        // setup runs create, start and resume, and the install screen picked up by details is the
        // one this launcher starts.
        ActivityController<MenuActivity> menuController = Robolectric.buildActivity(MenuActivity.class).setup();
        InstallActivity install = details(menuController);
        Button detailsButton = install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install);
        // Once the information is fetched, the button changes to "Start installation".
        waitFor(() -> "Start installation".equals(detailsButton.getText().toString()));
        detailsButton.performClick();
        // Started services do not run here by themselves; this hands the pending start to
        // installService.
        deliverStartedServices();
        ListView versions = install.findViewById(R.id.VersionList);
        // Done once the flipper is back on the version list, the service's shared state is no
        // longer running, and the first version shows as installed.
        waitFor(() -> ((ViewFlipper) install.findViewById(R.id.flipper)).getDisplayedChild() == 0
                && !InstallService.installState.isRunning()
                && ((VersionInfo) versions.getAdapter().getItem(0)).isInstalled());
        shadowOf(versions).performItemClick(0);
        Button listButton = install.findViewById(R.id.InstallListView).findViewById(R.id.Install);
        assertEquals("Select", listButton.getText().toString());
        listButton.performClick();
        // Selecting the installed version closes the install screen and stores that version as the
        // current one.
        assertTrue(install.isFinishing());
        assertEquals("eng-1.0", OptionsManager.getVersion());
        // The launcher is cycled from pause back to resume so it shows the menu with the new
        // dictionary.
        MenuActivity menu = menuController.pause().stop().restart().start().resume().get();
        menuController.windowFocusChanged(true);
        ListView list = menu.findViewById(R.id.MenuList);
        // Eleven rows; the captions at 1, 5 and 8 give the counts, and the words and kanji add up
        // to all entries (99 + 27 = 126).
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Search in 126 entries", caption(list, 1));
        assertEquals("Search in 99 words", caption(list, 5));
        assertEquals("Search in 27 kanji", caption(list, 8));
        assertTrue(!menu.isFinishing());
    }

    private static String caption(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_complex_caption)).getText().toString();
    }

    /** The install screen, started by the launcher, showing the dictionary's details. */
    private InstallActivity detailsPage(ActivityController<MenuActivity> menu) throws Exception {
        InstallActivity install = next(menu.get(), InstallActivity.class);
        ListView versions = install.findViewById(R.id.VersionList);
        // Two versions are listed, and the test works on the one at position 0.
        waitFor(() -> versions.getAdapter().getCount() == 2);
        shadowOf(versions).performItemClick(0);
        Button listButton = install.findViewById(R.id.InstallListView).findViewById(R.id.Install);
        assertEquals("Install", listButton.getText().toString());
        listButton.performClick();
        Button button = install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install);
        // The wait needs the button to be enabled as well as relabelled before it is pressed.
        waitFor(() -> "Fetch information".equals(button.getText().toString()) && button.isEnabled());
        return install;
    }

    /** The details page with the dictionary's information fetched. */
    private InstallActivity details(ActivityController<MenuActivity> menu) throws Exception {
        InstallActivity install = detailsPage(menu);
        install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install).performClick();
        waitFor(() -> "Information fetched.".equals(message(install)));
        install.onWindowFocusChanged(true);
        return install;
    }

    private static String message(InstallActivity install) {
        return ((TextView) install.findViewById(R.id.InstallMessage)).getText().toString();
    }

    @Test
    public void failedDownloadIsRetriedWithThePartsAlreadyFetched() throws Exception {
        InstallActivity install = details(Robolectric.buildActivity(MenuActivity.class).setup());
        Button button = install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install);
        // The package parts are files named 0, 1 and 2 in the version's folder on the host.
        File first = new File(Host.SITE, "eng-1.0/0");
        File third = new File(Host.SITE, "eng-1.0/2");
        File away = new File(Host.SITE, "away");
        try {
            // With the third part moved away, the download fails and the button becomes Retry.
            assertTrue(third.renameTo(away));
            button.performClick();
            deliverStartedServices();
            waitFor(() -> "Installation failed".equals(message(install)) && button.isEnabled());
            assertEquals("Retry", button.getText().toString());
            // the retry can only succeed with the first part it kept
            assertTrue(away.renameTo(third) && first.renameTo(away));
            button.performClick();
            deliverStartedServices();
            waitFor(() -> JedService.get().getInstallManager().isInstalled(new VersionInfo("eng", "1.0")));
        } finally {
            // Puts back whichever file is still away: if the third part exists again, the file at
            // away is the first part, otherwise it is the third part.
            away.renameTo(third.exists() ? first : third);
        }
    }

    @Test
    public void installEndingUnseenIsNotified() throws Exception {
        // no install screen is shown
        InstallActivity.isVisible = false;
        // The package information is fetched first, then the service is started directly with the
        // package name as an extra.
        JedService.get().getVersionInfo("ksod-1.0");
        installService.onStartCommand(new Intent().putExtra(InstallService.INSTALLATION_NAME, "ksod-1.0"), 0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("Successfully installed dictionary",
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void deleteUninstallsAndStrokeOrderIsNoDictionary() throws Exception {
        install("eng-1.0");
        install("ksod-1.0");
        // Built directly rather than through the launcher, since both packages are already
        // installed.
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().windowFocusChanged(true).get();
        ListView versions = install.findViewById(R.id.VersionList);
        Button select = install.findViewById(R.id.InstallListView).findViewById(R.id.Install);
        Button delete = install.findViewById(R.id.InstallListView).findViewById(R.id.Delete);
        waitFor(() -> versions.getAdapter().getCount() == 2
                && ((VersionInfo) versions.getAdapter().getItem(1)).isInstalled());
        shadowOf(versions).performItemClick(1);
        assertEquals("Select", select.getText().toString());
        // The stroke-order package at position 1 is installed but cannot be selected; it can still
        // be deleted.
        assertTrue(!select.isEnabled() && delete.isEnabled());
        shadowOf(versions).performItemClick(0);
        // The dictionary at position 0, installed and current, cannot be selected either, but it
        // can be deleted.
        assertTrue(!select.isEnabled() && delete.isEnabled());
        delete.performClick();
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !((VersionInfo) versions.getAdapter().getItem(0)).isInstalled());
        // Deleting the current dictionary clears the stored version and leaves the service
        // unconfigured.
        assertEquals(null, OptionsManager.getVersion());
        assertTrue(!JedService.get().isConfigured());
    }

    @Test
    public void missingInformationIsReported() throws Exception {
        InstallActivity install = detailsPage(Robolectric.buildActivity(MenuActivity.class).setup());
        Button button = install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install);
        File info = new File(Host.SITE, "eng-1.0/info");
        File away = new File(Host.SITE, "away");
        try {
            // With the info file moved away, the fetch fails and an error dialog is shown.
            assertTrue(info.renameTo(away));
            button.performClick();
            waitFor(() -> "Could not fetch the information.".equals(message(install)));
        } finally {
            away.renameTo(info);
        }
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The version's information stays unloaded after the failed fetch.
        assertTrue(!((VersionInfo) JedService.get().getInstallManager().getVersion("eng-1.0")).isLoaded());
        // A version that is not on the list throws with UNKNOWN_VERSION.
        InstallException unknown = assertThrows(InstallException.class, () -> JedService.get().install("eng-9.9", null));
        assertEquals(InstallException.InstallCode.UNKNOWN_VERSION, unknown.getCode());
    }
}
