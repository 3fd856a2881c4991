/*
 * Reacts to SQLite corruption reported while saving zones by posting a SaveErrorToast to the main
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

class SaveErrorHandler implements DatabaseErrorHandler {

	final BraleLioManager manager;
	final WeakReference contextRef;

	SaveErrorHandler(BraleLioManager manager, WeakReference contextRef) {
		this.manager = manager;
		this.contextRef = contextRef;
	}

	@Override
	public void onCorruption(SQLiteDatabase dbObj) {
		
    	Context context = (Context) contextRef.get();
    	if (context != null) {
    		new Handler(Looper.getMainLooper()).post(new SaveErrorToast(this, context));
    	}        			
	}

}
