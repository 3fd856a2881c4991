package app.jira.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;

import app.jira.model.JiraAccount;
import app.jira.model.JiraItem;
import app.zalmetec.ZalmeTecManager;
import app.report.DialogHelper;
import app.report.ObservableHolder;

import java.lang.ref.WeakReference;

import jaldanor.jira.network.JiraClient;
import jaldanor.studyTime.R;

/**
 * Loads Jira tasks for an account. Lookups run on worker threads, and results come back through
 * publish or a selector dialog.
 */
public class JiraTaskPresenter extends ObservableHolder {

	static final String TAG = "q";

	WeakReference<Activity> activityRef;

	/**
	 * Cached between calls and set on worker threads. The callbacks read it for the id and
	 * credentials.
	 */
	JiraAccount account = null;

	public JiraTaskPresenter(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	private void searchTasks(String searchText, String projectKey) {
		// Callers make sure account is non-null. An account without an id sends no request.
		if (account.getId() == null) {
			return;
		}

		JiraClient.getInstance().searchTasksByTitle(account.getServerUrl(), account.getKey(), account.getPassword(), projectKey, searchText, new JiraTaskFallbackCallback(this));
	}

	private void fetchTasks(String projectKey) {
		if (account.getId() == null) {
			return;
		}

		JiraClient.getInstance().searchMyTasks(account.getServerUrl(), account.getKey(), account.getPassword(), projectKey, new JiraTaskSearchCallback(this, projectKey));
	}

	//Database access
	private void selectAccount(int id) {
		// The DB is only queried when the id differs from the cached account.
		if (account == null || account.getId() == null || id != account.getId()) {
			// A null result replaces the cached account, and callers then stop.
			account = ZalmeTecManager.getInstance().getJiraAccount(activityRef, id);
			if (account == null) {
				showErrorResource(R.string.error_no_jira_account_found);
			}
		}
	}

	/**
	 * Loads Tasks async
	 *
	 * @param projectKey String to filter jira tasks
	 * @param id ID of the jira account
	 */
	public void loadTasks(String projectKey, int id) {
		// Dismissed when the selector dialog returns through onActivityResult, or on cancel.
		DialogHelper.showLoadingDialog(activityRef.get());

		new Thread(() -> {
			selectAccount(id);
			if (account == null || account.getId() == null) {
				Activity activity = activityRef.get();
				if (activity != null) {
					activity.runOnUiThread(DialogHelper::dismissProgress);
				}
				return;
			}

			fetchTasks(projectKey);
		}).start();
	}

	/**
	 * Loads Tasks async
	 *
	 * @param projectKey String to filter jira tasks
	 * @param searchText String to filter jira tasks
	 * @param id ID of the jira account
	 */
	public void loadTasksByQuery(String searchText, String projectKey, int id) {
		// No loading dialog here. JiraTaskFallbackCallback always publishes a list, which is empty
		// on failure.
		new Thread(() -> {
			selectAccount(id);
			if (account == null) {
				return;
			}

			searchTasks(searchText, projectKey);
		}).start();
	}

	/**
	 * Filters the result to use here if necessary
	 *
	 * @param request int ID of the request
	 * @param reply int RESULT_OK / RESULT_CANCELED
	 * @param data Intent with Jira project
	 * @return boolean consumed = true / not consumed = false
	 */
	public boolean onActivityResult(int request, int reply, Intent data) {
		// Request code 2345 matches the dialog shown by JiraTaskSearchCallback. Progress is
		// dismissed whatever the reply.
		if (request == 2345) {
			if (reply == Activity.RESULT_OK) {
				JiraItem jiraProject = data.getParcelableExtra("jiraProject");
				publish(jiraProject);
			}

			DialogHelper.dismissProgress();
			return true;
		}

		return false;
	}

	public void showErrorMessage(final String err) {
		if (activityRef.get() != null) {
			// Posted to the UI thread because this can be called from worker threads.
			activityRef.get().runOnUiThread(() -> Snackbar.make(activityRef.get().findViewById(R.id.content),
																err, Snackbar.LENGTH_LONG).show());
		}
	}

	public void showErrorResource(final int errResId) {
		if (activityRef.get() != null) {
			// Posted to the UI thread because selectAccount calls this from a worker thread.
			activityRef.get().runOnUiThread(() -> Snackbar.make(activityRef.get().findViewById(R.id.content),
																errResId, Snackbar.LENGTH_LONG).show());
		}
	}
}
