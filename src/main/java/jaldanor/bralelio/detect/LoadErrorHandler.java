/*
 * Reacts to SQLite corruption reported while loading zones by posting a LoadErrorToast to the main
 * looper, so the toast runs on the UI thread. Nothing is shown if the weakly held context has
 * already been collected.
 */
package jaldanor.bralelio.detect;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

class LoadErrorHandler implements DatabaseErrorHandler {

	final BraleLioManager manager;
	final WeakReference contextRef;

	LoadErrorHandler(BraleLioManager manager, WeakReference contextRef) {
		this.manager = manager;
		this.contextRef = contextRef;
	}

	@Override
	public void onCorruption(SQLiteDatabase dbObj) {

    	Context context = (Context) contextRef.get();
    	if (context != null) {
    		new Handler(Looper.getMainLooper()).post(new LoadErrorToast(this, context));
    	}
	}
}
