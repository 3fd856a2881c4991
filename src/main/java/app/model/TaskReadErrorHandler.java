package app.model;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

/**
 * Used by Task.deleteFromDatabase; the toast is posted to the main looper, whichever thread
 * reports corruption.
 */
class TaskReadErrorHandler implements DatabaseErrorHandler {

    final Task task;
    final Context context;

    TaskReadErrorHandler(Task task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        new Handler(Looper.getMainLooper()).post(new DeleteErrorToast(this));
    }
}
