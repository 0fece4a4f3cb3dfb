package com.caltevik.jed;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallTest extends JedTestCase {

    @Test
    public void installsSelectsAndShowsCounts() throws Exception {
        ActivityController<MenuActivity> menuController = Robolectric.buildActivity(MenuActivity.class).setup();
        InstallActivity install = next(menuController.get(), InstallActivity.class);
        ListView versions = install.findViewById(R.id.VersionList).findViewById(R.id.VersionList);
        waitFor(() -> versions.getAdapter().getCount() == 2);
        shadowOf(versions).performItemClick(0);
        Button listButton = install.findViewById(R.id.InstallListView).findViewById(R.id.Install);
        assertEquals("Install", listButton.getText().toString());
        listButton.performClick();
        View details = install.findViewById(R.id.InstallDetailsView);
        Button detailsButton = details.findViewById(R.id.Install);
        waitFor(() -> "Fetch information".equals(detailsButton.getText().toString()) && detailsButton.isEnabled());
        detailsButton.performClick();
        TextView message = details.findViewById(R.id.InstallMessage);
        waitFor(() -> "Information fetched.".equals(message.getText().toString()));
        install.onWindowFocusChanged(true);
        waitFor(() -> "Start installation".equals(detailsButton.getText().toString()));
        detailsButton.performClick();
        deliverStartedServices();
        waitFor(() -> install.findViewById(R.id.flipper) != null
                && ((android.widget.ViewFlipper) install.findViewById(R.id.flipper)).getDisplayedChild() == 0
                && !InstallService.installState.isRunning()
                && ((VersionInfo) versions.getAdapter().getItem(0)).isInstalled());
        shadowOf(versions).performItemClick(0);
        assertEquals("Select", listButton.getText().toString());
        listButton.performClick();
        assertTrue(install.isFinishing());
        assertEquals("eng-1.0", OptionsManager.getVersion());
        MenuActivity menu = menuController.pause().stop().restart().start().resume().get();
        menuController.windowFocusChanged(true);
        ListView list = menu.findViewById(R.id.MenuList);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Search in 66 entries", caption(list, 1));
        assertEquals("Search in 39 words", caption(list, 5));
        assertEquals("Search in 27 kanji", caption(list, 8));
        assertTrue(!menu.isFinishing());
    }

    private static String caption(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_complex_caption)).getText().toString();
    }

    /** The install screen with the dictionary's details shown and its information fetched. */
    private InstallActivity details() throws Exception {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        InstallActivity install = next(menu.get(), InstallActivity.class);
        ListView versions = install.findViewById(R.id.VersionList);
        waitFor(() -> versions.getAdapter().getCount() == 2);
        shadowOf(versions).performItemClick(0);
        install.findViewById(R.id.InstallListView).findViewById(R.id.Install).performClick();
        Button button = install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install);
        waitFor(() -> "Fetch information".equals(button.getText().toString()) && button.isEnabled());
        button.performClick();
        waitFor(() -> "Information fetched.".equals(message(install)));
        install.onWindowFocusChanged(true);
        return install;
    }

    private static String message(InstallActivity install) {
        return ((TextView) install.findViewById(R.id.InstallMessage)).getText().toString();
    }

    @Test
    public void failedDownloadIsRetriedWithThePartsAlreadyFetched() throws Exception {
        InstallActivity install = details();
        Button button = install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install);
        File first = new File(Host.SITE, "eng-1.0/0");
        File third = new File(Host.SITE, "eng-1.0/2");
        File away = new File(Host.SITE, "away");
        try {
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
            away.renameTo(third.exists() ? first : third);
        }
    }

    @Test
    public void installEndingUnseenIsNotified() throws Exception {
        // no install screen is shown
        InstallActivity.isVisible = false;
        JedService.get().getVersionInfo("ksod-1.0");
        installService.onStartCommand(new Intent().putExtra(InstallService.INSTALLATION_NAME, "ksod-1.0"), 0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("Successfully installed dictionary",
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void deleteUninstallsAndStrokeOrderIsNoDictionary() throws Exception {
        install("eng-1.0");
        install("ksod-1.0");
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().windowFocusChanged(true).get();
        ListView versions = install.findViewById(R.id.VersionList);
        Button select = install.findViewById(R.id.InstallListView).findViewById(R.id.Install);
        Button delete = install.findViewById(R.id.InstallListView).findViewById(R.id.Delete);
        waitFor(() -> versions.getAdapter().getCount() == 2
                && ((VersionInfo) versions.getAdapter().getItem(1)).isInstalled());
        shadowOf(versions).performItemClick(1);
        assertEquals("Select", select.getText().toString());
        assertTrue(!select.isEnabled() && delete.isEnabled());
        shadowOf(versions).performItemClick(0);
        assertTrue(!select.isEnabled() && delete.isEnabled());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !((VersionInfo) versions.getAdapter().getItem(0)).isInstalled());
        assertEquals(null, OptionsManager.getVersion());
        assertTrue(!JedService.get().isConfigured());
    }

    @Test
    public void missingInformationIsReported() throws Exception {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        InstallActivity install = next(menu.get(), InstallActivity.class);
        ListView versions = install.findViewById(R.id.VersionList);
        waitFor(() -> versions.getAdapter().getCount() == 2);
        shadowOf(versions).performItemClick(0);
        install.findViewById(R.id.InstallListView).findViewById(R.id.Install).performClick();
        Button button = install.findViewById(R.id.InstallDetailsView).findViewById(R.id.Install);
        waitFor(() -> "Fetch information".equals(button.getText().toString()) && button.isEnabled());
        File info = new File(Host.SITE, "eng-1.0/info");
        File away = new File(Host.SITE, "away");
        try {
            assertTrue(info.renameTo(away));
            button.performClick();
            waitFor(() -> "Could not fetch the information.".equals(message(install)));
        } finally {
            away.renameTo(info);
        }
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(!((VersionInfo) JedService.get().getInstallManager().getVersion("eng-1.0")).isLoaded());
    }
}
