/*
 * Runs the edit screen's save when the floating button is tapped.
 */
package jaldanor.jira.view.activity;

import android.view.View;

class FabClickListener implements View.OnClickListener {

	final EditJiraAccountActivity activity;

	FabClickListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public void onClick(View o) {
		activity.save();
	}
}
