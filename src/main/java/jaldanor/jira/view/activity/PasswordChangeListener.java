package jaldanor.jira.view.activity;

import app.form.model.FormField;

/**
 * Writes the password into the account and marks the form modified. The password passes if it is
 * not empty.
 */
class PasswordChangeListener implements FormField.ValueCallback {

	final EditJiraAccountActivity activity;

	PasswordChangeListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public String convert(String input) {
		activity.account.setPassword(input);
		activity.modified = true;
		return activity.validateName(input);
	}
}
