package com.tutk.kalay;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private static int count(DatabaseManager manager, String uid, String pwd) {
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor c = db.query("device", null, "dev_uid = ? AND view_pwd = ?", new String[] { uid, pwd }, null, null, null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void savedPasswordIsChangedAndDeviceDeleted() {
        DatabaseManager manager = new DatabaseManager(RuntimeEnvironment.getApplication());
        manager.insertDevice("Door", "AAAABBBBCCCCDDDDEEE1", "", "", "admin", "old12345", 3, 0, 0);
        manager.updateDeviceLocalPassword("AAAABBBBCCCCDDDDEEE1", "new12345");
        assertEquals(1, count(manager, "AAAABBBBCCCCDDDDEEE1", "new12345"));
        manager.deleteDevice("AAAABBBBCCCCDDDDEEE1");
        assertEquals(0, count(manager, "AAAABBBBCCCCDDDDEEE1", "new12345"));
    }
}
