/*
 * Drives choosing a Jira account and then one of its projects. selectAccount shows a progress
 * dialog and reads the accounts on a worker thread. With exactly one account it requests that
 * account's projects at once; otherwise it opens the account list for request 1234. The chosen
 * account reaches loadProjects, whose JiraProjectsCallback shows a project selector with request
 * 2345. onActivityResult then publishes the picked project and dismisses the progress dialog.
 * Separately, the constructor fills accountsById on a background thread, so getAccountsById can be
 * empty until that thread finishes.
 */
package app.jira.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.SparseArray;

import app.jira.model.JiraAccount;
import app.jira.model.JiraItem;
import app.zalmetec.ZalmeTecManager;
import app.report.DialogHelper;
import app.report.ObservableHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.jira.network.JiraClient;
import jaldanor.jira.view.activity.JiraAccountsActivity;
import jaldanor.studyTime.R;

public class JiraAccountSelectionPresenter extends ObservableHolder {

	static final String TAG = "n";

	WeakReference<Activity> activityRef;

	/**
	 * Accounts keyed by id, filled off the UI thread by loadAccountsFromDb. Null accounts and
	 * accounts without an id are left out.
	 */
	private SparseArray<JiraAccount> accountsById;

	public JiraAccountSelectionPresenter(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
		accountsById = new SparseArray<>();
		loadAccountsFromDb();
	}

	private void loadProjects(JiraAccount account) {
		// A null account ends the flow by dismissing the progress dialog shown in selectAccount.
		// This happens, for example, when the result Intent carries no account extra.
		if (account == null) {
			DialogHelper.dismissProgress();
			return;
		}

		JiraClient.getInstance().getProjects(account.getServerUrl(), account.getKey(), account.getPassword(), new JiraProjectsCallback(this, account));
	}

	/**
	 * Loads accounts to generates a map {id:account}
	 */
	private void loadAccountsFromDb() {
		//load SYNC accounts async
		new Thread(() -> {
			final List<JiraAccount> accounts = ZalmeTecManager.getInstance().getJiraAccounts(activityRef);
			if (accounts != null && accounts.size() > 0) {
				for (JiraAccount account : accounts) {
					if ((account != null) && (account.getId() != null)) {
						accountsById.put(account.getId(), account);
					}
				}
			}
		}).start();
	}

	/**
	 * Filters the result to use here if necessary
	 *
	 * @param request int ID of the request
	 * @param reply int RESULT_OK / RESULT_CANCELED
	 * @param data Intent with Jira account or Jira project
	 * @return boolean consumed = true / not consumed = false
	 */
	public boolean onActivityResult(int request, int reply, Intent data) {
		switch (request) {
			case 1234:
				if (reply == Activity.RESULT_OK) {
					// The account arrives under "jiraAccountPacel", the key
					// JiraAccountEditPresenter.finishWithAccount writes.
					loadProjects(data.getParcelableExtra("jiraAccountPacel"));
				} else {
					// Cancelling the account list must still close the loading dialog opened by
					// selectAccount.
					DialogHelper.dismissProgress();
				}

				return true;

			case 2345:
				if (reply == Activity.RESULT_OK) {
					// 2345 is the target request code that JiraProjectsCallback gives the project
					// selector dialog.
					JiraItem jiraProject = data.getParcelableExtra("jiraProject");
					publish(jiraProject);
				}

				// Dismissed whether or not a project was picked, so a cancelled selector does not
				// leave the spinner showing.
				DialogHelper.dismissProgress();
				return true;

			default:
				return false;
		}
	}

	public void showErrorMessage(final String err) {
		if (activityRef.get() != null) {
			Snackbar.make(activityRef.get().findViewById(R.id.content), err, Snackbar.LENGTH_LONG).show();
		}
	}

	public SparseArray<JiraAccount> getAccountsById() {
		return accountsById;
	}

	public void showErrorResource(final int errResId) {
		if (activityRef.get() != null) {
			Snackbar.make(activityRef.get().findViewById(R.id.content), errResId, Snackbar.LENGTH_LONG).show();
		}
	}

	public void selectAccount() {
		DialogHelper.showLoadingDialog(activityRef.get());

		//load SYNC accounts async
		new Thread(() -> {
			final List<JiraAccount> accounts = ZalmeTecManager.getInstance().getJiraAccounts(activityRef);
			if (activityRef.get() != null && !activityRef.get().isFinishing()) {
				activityRef.get().runOnUiThread(() -> {
					// A null list, zero accounts or several accounts all open the account list.
					// For example, 3 accounts start JiraAccountsActivity, while exactly 1 account
					// skips it and loads that account's projects directly.
					if (accounts == null || accounts.size() != 1) {
						//Choose account
						JiraAccountsActivity.startForResult(activityRef.get(), 1234);
					} else {
						loadProjects(accounts.get(0));
					}
				});
			}
		}).start();
	}
}
