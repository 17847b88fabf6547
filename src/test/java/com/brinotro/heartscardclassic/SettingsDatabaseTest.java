/*
 * Checks that a setting written twice keeps the second value, that an unknown name reads as null,
 * and that the value is still there after closing and reopening through a new SettingsDatabase.
 */
package com.brinotro.heartscardclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {
    @Test
    public void aSettingIsWrittenOverwrittenAndReadBack() {
        SettingsDatabase settings = new SettingsDatabase(RuntimeEnvironment.getApplication());
        settings.open();
        settings.putSetting("currentgame", "first");
        settings.putSetting("currentgame", "second");
        // The lookup of an unwritten name runs on the open database before close.
        assertNull(settings.getSetting("missing"));
        settings.close();

        // A new instance over the same settings.db reads back what the first one wrote.
        settings = new SettingsDatabase(RuntimeEnvironment.getApplication());
        settings.open();
        assertEquals("second", settings.getSetting("currentgame"));
        settings.close();
    }
}
