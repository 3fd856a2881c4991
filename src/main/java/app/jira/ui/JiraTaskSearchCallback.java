/*
 * Handles the answer to JiraTaskPresenter.fetchTasks, the search for the user's own tasks within
 * one project. Issues become JiraItem entries for the presenter's account. A non-empty list opens
 * a JiraProjectSelectorDialog with true and the project key, using request 2345, which
 * JiraTaskPresenter.onActivityResult receives. An empty list shows the projects-not-found message.
 * Each outcome logs its own analytics event, and cancel dismisses the progress dialog opened by
 * loadTasks.
 */
package app.jira.ui;

import android.util.Log;

import app.AnalyticsHelper;
import app.TaskListener;
import app.error.ResultError;
import app.jira.accounts.JiraProjectSelectorDialog;
import app.jira.model.JiraItem;
import app.report.DialogHelper;

import java.util.ArrayList;

import jaldanor.jira.network.JiraClient;
import jaldanor.jira.network.model.NetJiraIssueList;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;

class JiraTaskSearchCallback implements TaskListener<NetJiraIssueList> {

	final JiraTaskPresenter presenter;

	final String projectKey;

	JiraTaskSearchCallback(JiraTaskPresenter presenter, String projectKey) {
		this.presenter = presenter;
		this.projectKey = projectKey;
	}

	@Override
	public void onSuccess(NetJiraIssueList issueList) {
		// Reads presenter.account when the callback runs, not when the search started.
		// selectAccount replaces that account only when a different id is requested.
		final ArrayList<JiraItem> projectItems = JiraItem.fromIssues(issueList.getIssues(), presenter.account.getId());
		final String analyticsKey;
		final String analyticsValue;

		if (projectItems.size() > 0) {
			final int dialogId = 2345;
			final JiraProjectSelectorDialog dialog = JiraProjectSelectorDialog.newInstance(projectItems, presenter.account.getId(),
																					  JiraClient.basicAuth(presenter.account.getKey(), presenter.account.getPassword()),
																					  true, projectKey
			);

			//show dialog
			if (presenter.activityRef.get() == null
					|| presenter.activityRef.get().isFinishing()) {
				return;
			}

			// Same BaseActivity cast as in JiraProjectsCallback. The dialog's result goes to the
			// current fragment under request 2345.
			final BaseActivity activity = (BaseActivity) presenter.activityRef.get();
			dialog.setTargetFragment(activity.getCurrentFragment(), dialogId);
			dialog.show(activity.getSupportFragmentManager(), JiraProjectSelectorDialog.class.getSimpleName());
			analyticsKey = "askForJiraTaskSelection_1";
			analyticsValue = "jira_task_ok";
		} else {
			analyticsKey = "askForJiraTaskSelection_2";
			analyticsValue = "jira_task_empty";
			// An empty task result shows the same projects-not-found string that the project flow
			// uses.
			presenter.showErrorResource(R.string.error_jira_projects_not_found);
		}

		AnalyticsHelper.logJiraEvent(analyticsKey, analyticsValue);
	}

	@Override
	public void onFailure(ResultError error) {
		final String message = error.resolveMessage(presenter.activityRef);
		Log.w(JiraTaskPresenter.TAG, "askForJiraTaskSelection() error: " + message);
		// JiraTaskPresenter.showErrorMessage posts its Snackbar through runOnUiThread.
		presenter.showErrorMessage(message);
		AnalyticsHelper.logJiraEvent("askForJiraTaskSelection_3", "jira_task_error");
		AnalyticsHelper.logError("askForJiraTaskSelection", message);
	}

	@Override
	public void onCancel() {
		DialogHelper.dismissProgress();
	}
}
