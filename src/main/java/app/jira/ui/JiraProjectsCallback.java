/*
 * Handles the answer to the project request made by JiraAccountSelectionPresenter.loadProjects for
 * one account. A non-empty project list becomes JiraItem entries tagged with the account id. Those
 * entries are shown in a JiraProjectSelectorDialog whose result goes to the current fragment with
 * request 2345. An empty list shows a not-found message instead. Success, empty and failure each
 * log a distinct analytics event, and cancel only dismisses the progress dialog.
 */
package app.jira.ui;

import android.util.Log;

import app.AnalyticsHelper;
import app.TaskListener;
import app.error.ResultError;
import app.jira.accounts.JiraProjectSelectorDialog;
import app.jira.model.JiraAccount;
import app.jira.model.JiraItem;
import app.report.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import jaldanor.jira.network.JiraClient;
import jaldanor.jira.network.model.NetJiraProject;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;

class JiraProjectsCallback implements TaskListener<List<NetJiraProject>> {
	final JiraAccountSelectionPresenter presenter;

	final JiraAccount account;

	JiraProjectsCallback(JiraAccountSelectionPresenter presenter, JiraAccount account) {
		this.presenter = presenter;
		this.account = account;
	}

	@Override
	public void onSuccess(List<NetJiraProject> projectList) {
		final ArrayList<JiraItem> projectItems = JiraItem.fromProjects(projectList, account.getId());
		final String analyticsKey;
		final String analyticsValue;
		if (projectItems.size() > 0) {
			final int dialogId = 2345;
			// Passes false and null for the last two arguments, where JiraTaskSearchCallback
			// passes true and its project key.
			final JiraProjectSelectorDialog dialog = JiraProjectSelectorDialog.newInstance(projectItems, account.getId(), JiraClient.basicAuth(account.getKey(), account.getPassword()), false, null);
			//show dialog
			if (presenter.activityRef.get() == null
					|| presenter.activityRef.get().isFinishing()) {
				return;
			}

			// The cast requires the presenter's activity to be a BaseActivity, which provides
			// getCurrentFragment and getSupportFragmentManager. Any other activity type throws
			// ClassCastException here.
			final BaseActivity activity = (BaseActivity) presenter.activityRef.get();
			// The current fragment receives the pick with request 2345, the case that
			// JiraAccountSelectionPresenter.onActivityResult handles.
			dialog.setTargetFragment(activity.getCurrentFragment(), dialogId);
			dialog.show(activity.getSupportFragmentManager(), JiraProjectSelectorDialog.class.getSimpleName());
			analyticsKey = "askForJiraProjectSelection_1";
			analyticsValue = "jira_project_ok";
		} else {
			analyticsKey = "askForJiraProjectSelection_2";
			analyticsValue = "jira_project_empty";
			presenter.showErrorResource(R.string.error_jira_projects_not_found);
		}

		AnalyticsHelper.logJiraEvent(analyticsKey, analyticsValue);
	}

	@Override
	public void onFailure(ResultError error) {
		final String message = error.resolveMessage(presenter.activityRef);
		Log.w(JiraAccountSelectionPresenter.TAG, "askForJiraProjectSelection() error: " + message);
		presenter.showErrorMessage(message);
		// Failure logs both a Jira event and an error entry carrying the resolved message.
		AnalyticsHelper.logJiraEvent("askForJiraProjectSelection_3", "jira_project_error");
		AnalyticsHelper.logError("askForJiraProjectSelection", message);
	}

	@Override
	public void onCancel() {
		DialogHelper.dismissProgress();
	}
}
