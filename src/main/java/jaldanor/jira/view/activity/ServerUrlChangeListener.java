package jaldanor.jira.view.activity;

import app.form.model.FormField;

/**
 * The input is stored before validation, so an invalid URL still reaches the account. Any edit
 * marks the form modified.
 */
class ServerUrlChangeListener implements FormField.ValueCallback {

	final EditJiraAccountActivity activity;

	ServerUrlChangeListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public String convert(String input) {
		activity.account.setServerUrl(input);
		activity.modified = true;
		return activity.validateUrl(input);
	}
}
