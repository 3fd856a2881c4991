/*
 * Manages a screen that lists Jira accounts. loadAccounts reads the accounts on a worker thread,
 * then on the UI thread records how many there are and publishes the list to observers. Opening
 * the editor for a new or an existing account uses request code 1234. When the editor comes back
 * with RESULT_OK, onActivityResult reloads the list. finishWithAccount hands a chosen account back
 * to the calling screen as a parcelable extra.
 */
package app.jira.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;

import app.jira.model.JiraAccount;
import app.zalmetec.ZalmeTecManager;
import app.report.ObservableHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import jaldanor.jira.view.activity.EditJiraAccountActivity;
import jaldanor.studyTime.R;

public class JiraAccountEditPresenter extends ObservableHolder {
	private WeakReference<Activity> activityRef;
	/**
	 * Count from the last completed loadAccounts, written on the UI thread and passed on when the
	 * editor is launched. It is 0 until the first load finishes, and also when the store returns
	 * null.
	 */
	private int accountCount = 0;

	public JiraAccountEditPresenter(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	public void onActivityResult(int request, int reply, Intent data) {
		// 1234 is the request code used by both openEditAccount and openNewAccount. A cancelled
		// editor leaves the list unchanged.
		if (request == 1234 && reply == Activity.RESULT_OK) {
			loadAccounts();//Refresh data
		}
	}

	public void finishWithAccount(JiraAccount account) {
		Intent result = new Intent();
		// JiraAccountSelectionPresenter reads this same "jiraAccountPacel" key for request 1234,
		// so both places must keep the same spelling.
		result.putExtra("jiraAccountPacel", account);
		activityRef.get().setResult(Activity.RESULT_OK, result);
		activityRef.get().finish();
	}

	public void openEditAccount(JiraAccount jiraAccount) {
		EditJiraAccountActivity.launch(1234, activityRef.get(), jiraAccount, accountCount);
	}

	public boolean deleteAccount(JiraAccount jiraAccount) {
		return ZalmeTecManager.getInstance().deleteJiraAccount(jiraAccount, activityRef);
	}

	public void loadAccounts() {
		//load SYNC accounts async
		new Thread(() -> {
			final List<JiraAccount> accounts = ZalmeTecManager.getInstance().getJiraAccounts(activityRef);
			// Skips the update when the activity is gone or finishing, because runOnUiThread needs
			// a live activity.
			if (activityRef.get() != null && !activityRef.get().isFinishing()) {
				activityRef.get().runOnUiThread(() -> {
					accountCount = accounts != null ? accounts.size() : 0;
					publish(accounts);
				});
			}
		}).start();
	}

	public void showErrorResource(final int errResId) {
		if (activityRef.get() != null) {
			Snackbar.make(activityRef.get().findViewById(R.id.content), errResId, Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * Same launch as openEditAccount but with a null account and the same request code, so a
	 * successful save also triggers a reload.
	 */
	public void openNewAccount() {
		EditJiraAccountActivity.launch(1234, activityRef.get(), null, accountCount);
	}
}
