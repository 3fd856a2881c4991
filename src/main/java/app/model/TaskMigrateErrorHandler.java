/*
 * When SQLite reports corruption, posts a MigrateErrorToast to the main looper so the error toast
 * shows on the UI thread, whichever thread reported it; the toast reads this handler's context.
 */
package app.model;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

class TaskMigrateErrorHandler implements DatabaseErrorHandler {

    final WorkedDay day;
    final Context context;

    TaskMigrateErrorHandler(WorkedDay day, Context context) {
        this.day = day;
        this.context = context;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        new Handler(Looper.getMainLooper()).post(new MigrateErrorToast(this));
    }
}
