/*
 * Turns the result of JiraTaskPresenter.searchTasks, a title search, into JiraItem entries for the
 * presenter's current account and publishes them to observers. On failure it shows the error and
 * publishes an empty list, so observers receive a list after both success and failure. Cancel does
 * nothing.
 */
package app.jira.ui;

import android.util.Log;

import app.TaskListener;
import app.error.ResultError;
import app.jira.model.JiraItem;

import java.util.ArrayList;

import jaldanor.jira.network.model.NetJiraIssueList;

class JiraTaskFallbackCallback implements TaskListener<NetJiraIssueList> {

	final JiraTaskPresenter presenter;

	JiraTaskFallbackCallback(JiraTaskPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(NetJiraIssueList issueList) {
		final ArrayList<JiraItem> projectItems = JiraItem.fromIssues(issueList.getIssues(), presenter.account.getId());
		presenter.publish(projectItems);
	}

	@Override
	public void onFailure(ResultError error) {
		final String message = error.resolveMessage(presenter.activityRef);
		Log.w(JiraTaskPresenter.TAG, "askForJiraTaskSelection() error: " + message);
		presenter.showErrorMessage(message);
		presenter.publish(new ArrayList<>());
	}

	@Override
	public void onCancel() {
	}
}
