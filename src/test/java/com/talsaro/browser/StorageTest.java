/*
 * Checks the seeded database and ConfigStore: clearing DatabaseManager.instance makes the next
 * getInstance start without an instance, after which ydconf must hold eight rows and bookmark five
 * sample URLs starting with $bookmark.
 */
package com.talsaro.browser;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ConfigStore;
import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void databaseSeedsConfigRowsAndSampleBookmarks() {
        DatabaseManager.instance = null;
        SQLiteDatabase db = DatabaseManager.getInstance().database;
        Cursor conf = db.rawQuery("select _id from ydconf order by _id", null);
        assertEquals(8, conf.getCount());
        conf.close();
        Cursor marks = db.rawQuery("select url from bookmark where url like '$bookmark%'", null);
        assertEquals(5, marks.getCount());
        marks.close();
    }

    @Test
    public void configStoreWritesOnlyExistingRows() {
        DatabaseManager.instance = null;
        // Row 4 exists, so the value round-trips; setting row 42 changes nothing, and reading it
        // returns the given default.
        ConfigStore.setConfLong(4, 29L);
        assertEquals(29L, ConfigStore.getConfLong(4));
        ConfigStore.setConf(42, "x");
        assertEquals("none", ConfigStore.getConf(42, "none"));
    }
}
