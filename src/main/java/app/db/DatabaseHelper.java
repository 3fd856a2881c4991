package app.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.worktime.db.ProjectDao;
import app.worktime.db.WorkedTimeDbHelper;

/**
 * Holds one helper; database stays null until an open call succeeds and is reset to null on
 * failure.
 */
public abstract class DatabaseHelper {
    private static final String TAG = ProjectDao.class.getSimpleName();

    private WorkedTimeDbHelper helper;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context, DatabaseErrorHandler databaseHandler) {
        this.helper = new WorkedTimeDbHelper(context, null, databaseHandler);
        this.database = null;
    }

    public void close () {
        helper.close();
    }

    /**
     * Returns this for chaining, or null on SQLiteException, so callers must check the result
     * before using database.
     */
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

    /**
     * Same contract as openReadable: this on success, null and a cleared database on failure.
     */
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
