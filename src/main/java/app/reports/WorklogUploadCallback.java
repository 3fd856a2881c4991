/*
 * Reports the result of a Jira worklog upload. Cancel closes the progress dialog, failure shows a
 * toast with the error message, and success shows a confirmation toast and then closes the export
 * dialog.
 */
package app.reports;

import android.content.Context;
import android.widget.Toast;

import app.TaskListener;
import app.error.ResultError;
import app.report.DialogHelper;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

class WorklogUploadCallback implements TaskListener<Boolean> {
	/**
	 * Weak so a pending upload does not keep the activity alive; the toasts take their context
	 * from it.
	 */
	final WeakReference activityRef;
	final ExportDialog owner;

	WorklogUploadCallback(ExportDialog exportDialog, WeakReference enviame) {
		owner = exportDialog;
		activityRef = enviame;
	}

	@Override
	public void onCancel() {
		DialogHelper.dismissProgress();
	}

	@Override
	public void onFailure(ResultError resultError) {
		Toast.makeText((Context) activityRef.get(), resultError.resolveMessage(activityRef), Toast.LENGTH_LONG)
		     .show();
	}

	@Override
	public void onSuccess(Boolean aBoolean) {
		Toast.makeText((Context) activityRef.get(), owner.getString(R.string.jira_worklog_uploaded_ok), Toast.LENGTH_LONG)
		     .show();
		owner.dismissDialog();
	}
}
