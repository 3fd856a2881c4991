/*
 * Runs the edit screen's save from the toolbar's primary action.
 */
package jaldanor.jira.view.activity;

import android.view.View;

class ToolbarSaveListener implements View.OnClickListener {

	final EditJiraAccountActivity activity;

	ToolbarSaveListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public void onClick(View o) {
		activity.save();
	}
}
