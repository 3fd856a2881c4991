/*
 * Runnable that shows a long toast with the error_saving_data_base string; LoadErrorHandler posts
 * it to the main thread.
 */
package jaldanor.bralelio.detect;

import android.content.Context;
import android.widget.Toast;

import jaldanor.studyTime.R;

class LoadErrorToast implements Runnable {

	final LoadErrorHandler handler;
	final Context context;
	
	LoadErrorToast(LoadErrorHandler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}
	@Override
	public void run() {
		Toast.makeText(context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
	}
}
