package jaldanor.jira.view.activity;

import app.form.model.FormField;

/**
 * Writes the login into the account, marks the form modified and checks it only for emptiness.
 */
class LoginChangeListener implements FormField.ValueCallback {

	final EditJiraAccountActivity activity;

	LoginChangeListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public String convert(String input) {
		activity.account.setKey(input);
		activity.modified = true;
		return activity.validateName(input);
	}
}
