/*
 * Dismisses the unsaved-changes dialog and leaves the user on the edit screen.
 */
package jaldanor.jira.view.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final EditJiraAccountActivity activity;

	CancelClickListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}
}
