/*
 * Handles SQLite corruption reports by posting a CorruptionToastTask to the main thread, but only
 * while the weakly held context still exists.
 */
package app.midavo;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

class CorruptionHandler implements DatabaseErrorHandler {


    final WeakReference contextRef;
    final MidaVoManager owner;

    CorruptionHandler(MidaVoManager owner, WeakReference contextRef) {
        this.owner = owner;
        this.contextRef = contextRef;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        final Context context = (Context) contextRef.get();
        if (context != null) {
            // The toast is posted to the main looper because onCorruption may run on a thread that
            // cannot show UI.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new CorruptionToastTask(this, context));
        }
    }
}
