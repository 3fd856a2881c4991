/*
 * Opens the app's SQLite database through a WorkedTimeDbHelper and keeps the opened handle in the
 * public database field for callers and subclasses. openReadable or openWritable must run before
 * database is used. Each returns this on success, or returns null and resets database to null when
 * SQLiteException is thrown. The static create factory builds a RowMapper that opens its own
 * helper on each call, so bulk copies never touch this instance's handle.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.worktime.db.ProjectDao;
import app.worktime.db.WorkedTimeDbHelper;

public abstract class DatabaseHelper {
    private static final String TAG = ProjectDao.class.getSimpleName();

    private WorkedTimeDbHelper helper;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context, DatabaseErrorHandler databaseHandler) {
        this.helper = new WorkedTimeDbHelper(context, null, databaseHandler);
        // Stays null until one of the open methods succeeds.
        this.database = null;
    }

    /**
     * A mapper that copies every row of the cursor it is given into the table of the given name
     * and returns how many rows were inserted.
     */
    public static RowMapper create(final Context context) {
        return new RowMapper() {
            @Override
            public int mapRow(String tableName, Cursor cursor) {
                WorkedTimeDbHelper dbHelper = new WorkedTimeDbHelper(context, null, null);
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    int inserted = 0;
                    ContentValues values = new ContentValues();
                    // Reads on from the cursor's current position, so a fresh cursor at -1 yields
                    // all rows; the cursor is left exhausted and is not closed here.
                    while (cursor.moveToNext()) {
                        // Cleared for each row so a column from the previous row is never carried
                        // into this insert.
                        values.clear();
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        // insert returns -1 on failure, so with 3 rows and one rejected the result
                        // is 2.
                        if (db.insert(tableName, null, values) >= 0) inserted++;
                    }
                    return inserted;
                } finally {
                    // Runs even if an insert throws, releasing the helper opened for this call.
                    dbHelper.close();
                }
            }
        };
    }

    public void close () {
        helper.close();
    }

    public DatabaseHelper openReadable() {
        try {
            this.database = helper.getReadableDatabase();
            return this;
        } catch (SQLiteException error) {
            Log.e(TAG, "open() error opening. " + error.getMessage());
            this.database = null;
            return null;
        }
    }

    public DatabaseHelper openWritable() {
        try {
            this.database = helper.getWritableDatabase();
            return this;
        } catch (SQLiteException error) {
            Log.e(TAG, "open() error opening. " + error.getMessage());
            this.database = null;
            return null;
        }
    }
}
