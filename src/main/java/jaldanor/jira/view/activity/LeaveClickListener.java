/*
 * Closes the edit screen from the confirm dialog, discarding edits that were not saved.
 */
package jaldanor.jira.view.activity;

import android.content.DialogInterface;

class LeaveClickListener implements DialogInterface.OnClickListener {

	final EditJiraAccountActivity activity;

	LeaveClickListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.finish();
	}
}
