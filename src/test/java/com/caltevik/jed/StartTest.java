/*
 * Builds the menu activity directly instead of through startMenu, and expects it to start the
 * install screen, whose version list is waited on until it holds two packages, the first named
 * English dictionary.
 */
package com.caltevik.jed;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends JedTestCase {

    @Test
    public void launcherWithoutDictionaryOpensInstall() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        InstallActivity install = next(menu, InstallActivity.class);
        ListView versions = install.findViewById(R.id.VersionList);
        waitFor(() -> versions.getAdapter().getCount() == 2);
        assertEquals("English dictionary", ((com.caltevik.jed.install.VersionInfo) versions.getAdapter().getItem(0)).getDataName());
    }
}
