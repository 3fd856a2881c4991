package app.jira.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;

import app.jira.model.JiraAccount;
import app.zalmetec.ZalmeTecManager;
import app.report.DialogHelper;
import app.report.ObservableHolder;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

/**
 * Saves a Jira account. The Jira user is fetched first, and the account is stored only if that
 * fetch succeeds.
 */
public class SaveJiraAccountPresenter extends ObservableHolder {

	static final String TAG = "k";

	/**
	 * Weak, so pending network callbacks do not keep the activity alive. Most uses check get() for
	 * null first.
	 */
	WeakReference<Activity> activityRef;

	public SaveJiraAccountPresenter(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	/**
	 * Sets the result of the activity and finishes it
	 *
	 * @param updatedAccount JiraAccount
	 * @param newAccount boolean
	 */
	final void finishWithAccount(JiraAccount updatedAccount, boolean newAccount) {
		// The activity may already be gone when the callback arrives. In that case nothing is
		// done.
		if (activityRef.get() != null) {
			final Intent result = new Intent();
			activityRef.get().setResult(Activity.RESULT_OK, result);
			activityRef.get().finish();
		}
	}

	/**
	 * Saves Jira Account in the DB
	 *
	 * @param jiraAccount JiraAccount
	 */
	public void saveAccount(final JiraAccount jiraAccount) {
		//show progress
		DialogHelper.showLoadingDialog(activityRef.get());

		final ZalmeTecManager syncManager = ZalmeTecManager.getInstance();
		// The callback writes to the DB and finishes the activity. This method only starts the
		// fetch.
		syncManager.fetchJiraUser(jiraAccount, new SaveAccountCallback(this, jiraAccount));
	}


	/**
	 * Shows an error in the {@link Activity}
	 *
	 * @param errResId int
	 */
	public void showErrorResource(final int errResId) {
		if (activityRef.get() != null) {
			Snackbar.make(activityRef.get().findViewById(R.id.content), errResId, Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows an error in the {@link Activity}
	 *
	 * @param message String
	 */
	public void showErrorMessage(final String message) {
		if (activityRef.get() != null) {
			Snackbar.make(activityRef.get().findViewById(R.id.content), message, Snackbar.LENGTH_LONG).show();
		}
	}
}
