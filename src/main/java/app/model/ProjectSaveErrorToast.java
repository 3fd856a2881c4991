package app.model;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Documentation for ProjectSaveErrorToast
 * Shows the error toast, posted to the UI thread
 */
class ProjectSaveErrorToast
	implements Runnable {

	// MEMBERS
	final SaveErrorHandler sehOwner;
	
	// CONSTRUCTOR
	/**
	 * @param owner handler that posted this toast
	 */
	ProjectSaveErrorToast(final SaveErrorHandler owner) {
		super();
		
		this.sehOwner = owner;
	}

	// METHODS
	@Override
	public void run() {
		// Uses the owner handler's context, so the toast lives only as long as that context is
		// valid.
		Toast.makeText(this.sehOwner.context, R.string.error_saving_data_base, 
				Toast.LENGTH_LONG).show();
	}

} //END CLASS ProjectSaveErrorToast
