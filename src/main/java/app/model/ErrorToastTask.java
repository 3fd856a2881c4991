/*
 * Runnable that shows a long toast with the database error string, using the context of the
 * TaskSaveErrorHandler it was built with.
 */
package app.model;

import android.widget.Toast;

import jaldanor.studyTime.R;

class ErrorToastTask
	implements Runnable {

	// MEMBERS
	final TaskSaveErrorHandler owner;
	
	// CONSTRUCTOR
	ErrorToastTask(final TaskSaveErrorHandler owner) {
		super();
		
		this.owner = owner;
	}

	// METHODS
	@Override
	public void run() {
		Toast.makeText(this.owner.context, R.string.error_saving_data_base,
				Toast.LENGTH_LONG).show();
	}

} //END CLASS ErrorToastTask
