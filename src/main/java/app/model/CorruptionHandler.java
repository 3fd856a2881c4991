package app.model;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

/**
 * This handler is used as a callback when the database is reported corrupt.
 * Sends a toast when that happens.
 */
class CorruptionHandler implements DatabaseErrorHandler {
    final WorkedDay workedDay;
    final Context context;

    /**
     *
     * @param workedDay Worked day associated to the corruption
     * @param context The context.
     */
    CorruptionHandler(WorkedDay workedDay, Context context) {
        this.workedDay = workedDay;
        this.context = context;
    }

    /**
     * Called when the corruption is detected.
     * @param sqLiteDatabase The corrupted database.
     */
    @Override
    public void onCorruption(SQLiteDatabase sqLiteDatabase) {
        // onCorruption can arrive on whatever thread opened the database, so the toast is posted
        // to the main looper rather than shown here. The database argument is not used.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DatabaseErrorToast(this));
    }
}
