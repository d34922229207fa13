/*
 * Tests the deleted-status name table through SQLiteHelper: inserting and looking up names,
 * listing them with their insert time, and purging rows older than a day. The purge test writes
 * its rows directly through a second helper, SQLiteHandler, with chosen timestamps, and only then
 * opens SQLiteHelper. The helper is closed after each test.
 */
package com.evromex.statussaver.database;

import android.content.ContentValues;
import android.content.Context;

import com.evromex.statussaver.AppTest;
import com.evromex.statussaver.model.DeletedStatusDetailModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

import static org.junit.Assert.*;

public class SQLiteHelperTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SQLiteHelper db = new SQLiteHelper(context);

    @After
    public void close() {
        db.close();
    }

    @Test
    public void insertedNamesAreFoundAndListed() {
        db.open();
        // Clears earlier close-guard records, so the final check counts only cursors left open by
        // the calls below.
        ShadowCloseGuard.reset();
        long before = System.currentTimeMillis();
        // The apostrophe checks that a name goes into the queries without breaking the SQL.
        assertTrue(db.insertDeletedStatusDetail("it's.jpg"));
        assertTrue(db.deletedStatusDetailsExists("it's.jpg"));
        assertFalse(db.deletedStatusDetailsExists("other.jpg"));

        List<DeletedStatusDetailModel> all = db.getAllDeletedStatusDetails();
        assertEquals(1, all.size());
        assertEquals("it's.jpg", all.get(0).getFileName());
        long timestamp = all.get(0).getTimestamp();
        // The stored timestamp must fall between the clock readings taken before and after the
        // insert.
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        // The queries leave no cursor open.
        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void purgeRemovesOnlyNamesOlderThanADay() {
        long hour = 60 * 60 * 1000L;
        SQLiteHandler other = new SQLiteHandler(context);
        for (String name : new String[]{"old.jpg", "recent.jpg"}) {
            ContentValues row = new ContentValues();
            row.put("fileName", name);
            // old.jpg is dated 25 hours back and recent.jpg 23 hours, one hour on either side of
            // the one-day limit.
            row.put("timestamp", System.currentTimeMillis() - (name.equals("old.jpg") ? 25 : 23) * hour);
            other.getWritableDatabase().insert("deletedStatusDetail", null, row);
        }
        other.close();
        db.open();

        // Returns true when rows were removed. The second call, with only recent.jpg left, removes
        // nothing and returns false.
        assertTrue(db.updateDeletedStatusDetailTable());
        assertFalse(db.deletedStatusDetailsExists("old.jpg"));
        assertTrue(db.deletedStatusDetailsExists("recent.jpg"));
        assertFalse(db.updateDeletedStatusDetailTable());
    }
}
