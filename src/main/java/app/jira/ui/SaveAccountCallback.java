/*
 * Completes SaveJiraAccountPresenter.saveAccount once the Jira user for the entered credentials
 * has been fetched. The user's time zone, display name, email and avatar are copied into the
 * account, which is then upserted. A non-negative row id is stored back into the account and the
 * screen finishes with RESULT_OK; a negative id shows a database error instead. Success, database
 * failure and fetch failure each log their own analytics event, and cancel dismisses the progress
 * dialog.
 */
package app.jira.ui;

import android.util.Log;

import app.AnalyticsHelper;
import app.TaskListener;
import app.error.ResultError;
import app.jira.model.JiraAccount;
import app.zalmetec.ZalmeTecManager;
import app.report.DialogHelper;

import jaldanor.jira.network.model.NetJiraUser;
import jaldanor.studyTime.R;

class SaveAccountCallback implements TaskListener<NetJiraUser> {

	final SaveJiraAccountPresenter presenter;

	final JiraAccount account;

	SaveAccountCallback(SaveJiraAccountPresenter presenter, JiraAccount account) {
		this.presenter = presenter;
		this.account = account;
	}

	@Override
	public void onSuccess(NetJiraUser jiraUser) {
		// Decided before the upsert changes the id. A null or negative id, such as -1, counts as a
		// new account; an id such as 5 counts as an existing one.
		boolean newAccount = account.getId() == null || account.getId() < 0;
		account.setTimeZone(jiraUser.getTimeZone());
		account.setUserDisplayName(jiraUser.getDisplayName());
		account.setUserEmail(jiraUser.getEmailAddress());
		account.setUserAvatarUrl(jiraUser.getUserAvatarUrl());

		final ZalmeTecManager syncManager = ZalmeTecManager.getInstance();
		String analyticsKey;
		String analyticsValue;
		//store in DB
		long dbId = syncManager.upsertJiraAccount(account, presenter.activityRef);
		//show feedback
		if (dbId >= 0) {
			account.setId((int) dbId);
			analyticsKey = "onClickSaveAccountAsync_1";
			analyticsValue = "jira_account_ok";
			// newAccount is passed along, but the result Intent that finishWithAccount sets
			// carries no extras.
			presenter.finishWithAccount(account, newAccount);
		} else {
			analyticsKey = "onClickSaveAccountAsync_2";
			analyticsValue = "jira_account_ok_but_error_db";
			presenter.showErrorResource(R.string.error_saving_data_base);
		}

		AnalyticsHelper.logJiraEvent(analyticsKey, analyticsValue);
	}

	@Override
	public void onFailure(ResultError error) {
		final String message = error.resolveMessage(presenter.activityRef);
		Log.w(SaveJiraAccountPresenter.TAG, "onClickSaveAccountAsync() error: " + message);
		presenter.showErrorMessage(message);
		AnalyticsHelper.logJiraEvent("onClickSaveAccountAsync_3", "jira_account_error");
		AnalyticsHelper.logError("onClickSaveAccountAsync", message);
	}

	@Override
	public void onCancel() {
		DialogHelper.dismissProgress();
	}
}
