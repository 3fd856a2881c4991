package jaldanor.jira.view.activity;

import app.form.model.FormField;

/**
 * Writes the alias into the account, marks the form modified and returns the empty-field error
 * text, if any.
 */
class NameChangeListener implements FormField.ValueCallback {

	final EditJiraAccountActivity activity;

	NameChangeListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public String convert(String input) {
		activity.account.setAlias(input);
		activity.modified = true;
		return activity.validateName(input);
	}
}
