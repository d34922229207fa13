/*
 * Wraps a writable database obtained from SQLiteHandler and reads and writes the
 * deletedStatusDetail table of file names and insertion times. open must be called before any
 * query method, since it assigns the database field they all use, and close releases it through
 * the handler. The copy task checks names with deletedStatusDetailsExists.
 * updateDeletedStatusDetailTable drops rows older than one day, after which those names are no
 * longer skipped.
 */
package com.evromex.statussaver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evromex.statussaver.model.DeletedStatusDetailModel;

import java.util.ArrayList;

public class SQLiteHelper {

    SQLiteHandler dbHandler;
    SQLiteDatabase database;

    public SQLiteHelper(Context context) {
        dbHandler = new SQLiteHandler(context);
        // Logs the absolute path of status_saver.db under the app's database folder.
        Log.e("database Path", context.getDatabasePath("status_saver.db").getAbsolutePath());
    }

    public void open() {
        database = dbHandler.getWritableDatabase();
    }

    public void close() {
        dbHandler.close();
    }


    //  insert deleted status into deletedStatusDetail table
    public boolean insertDeletedStatusDetail(String fileName) {
        try {
            // timestamp holds milliseconds since the epoch, the same unit
            // updateDeletedStatusDetailTable compares against.
            ContentValues deletedStatusData = new ContentValues();
            deletedStatusData.put("fileName", fileName);
            deletedStatusData.put("timestamp", System.currentTimeMillis());
            long insertID = database.insert("deletedStatusDetail",
                    null, deletedStatusData);
            // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
            // success; a thrown exception also ends in false.
            if (insertID > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ArrayList<DeletedStatusDetailModel> getAllDeletedStatusDetails() {
        ArrayList<DeletedStatusDetailModel> deletedStatusDetailsList = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT * FROM deletedStatusDetail", null);
            // Any exception while reading stops the loop and returns the rows built so far; the
            // finally block closes the cursor in every case.
            while (c.moveToNext()) {
                DeletedStatusDetailModel deletedStatusDetailModel = new DeletedStatusDetailModel();
                deletedStatusDetailModel.set_ID(c.getInt(c
                        .getColumnIndex("_ID")));
                deletedStatusDetailModel.setFileName(c.getString(c
                        .getColumnIndex("fileName")));
                deletedStatusDetailModel.setTimestamp(c.getLong(c
                        .getColumnIndex("timestamp")));

                deletedStatusDetailsList.add(deletedStatusDetailModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deletedStatusDetailsList;
    }

    //  check deleted status details exists
    public boolean deletedStatusDetailsExists(String fileName) {
        boolean exists = false;
        try {
            String query = "SELECT * FROM deletedStatusDetail WHERE fileName=?";
            Cursor c = database.rawQuery(query, new String[]{fileName});

            // The parameterized query matches the exact name, so 'a.jpg' does not match
            // 'a.jpg.bak'; errors are printed and report false.
            if (c != null && c.getCount() > 0) {
                exists = true;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    //  clear deletedStatusDetail table data after 1 day
    public boolean updateDeletedStatusDetailTable() {
        boolean result = false;

        // 24*60*60*1000 = 86,400,000 ms; with the clock at 100,000,000 ms the cutoff is
        // 13,600,000, and rows stamped earlier than that are removed.
        long oneDayInMilis = 24 * 60 * 60 * 1000;

        //  (current time - 1 day) in millis
        long timeOneDayOldInMillis = System.currentTimeMillis() - oneDayInMilis;

        //  timestamp key of the table contains time in millis
        String whereClause = "timestamp < ?";
        String[] whereArgs = {String.valueOf(timeOneDayOldInMillis)};

        // Unlike the other methods, this call is not wrapped in try, so a database error reaches
        // the caller.
        int affectedRows = database.delete("deletedStatusDetail", whereClause, whereArgs);
        //  return true if any of the row deleted from the deletedStatusDetail table
        if (affectedRows > 0) {
            result = true;
        }

        return result;
    }
}
