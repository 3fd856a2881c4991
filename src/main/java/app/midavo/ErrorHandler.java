/*
 * Handles SQLite corruption reports by posting an ErrorToastTask to the main thread, but only
 * while the weakly held context still exists.
 */
package app.midavo;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

class ErrorHandler implements DatabaseErrorHandler {


    final WeakReference contextRef;
    final MidaVoManager owner;

    ErrorHandler(MidaVoManager owner, WeakReference contextRef) {
        this.owner = owner;
        this.contextRef = contextRef;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        final Context context = (Context) contextRef.get();
        if (context != null) {
            // Posted to the main looper because onCorruption may run on a thread that cannot show
            // UI.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ErrorToastTask(this, context));
        }
    }
}
