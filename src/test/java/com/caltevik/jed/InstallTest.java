package com.caltevik.jed;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevik.jed.install.VersionInfo;
import com.caltevik.jed.utils.OptionsManager;

import org.junit.Test;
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
}
