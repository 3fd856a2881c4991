/*
 * Runs one report export using the options read from ExportDialog, either as a text file with the
 * chosen columns and separator or as an Excel file. An exception from either export is caught and
 * leaves the result false. After the progress dialog closes, failure shows an error toast; success
 * spends one coin, logs an analytics event and dismisses the dialog. UI work is posted through
 * runOnUiThread to the activity held in the WeakReference, and it is skipped if that activity is
 * gone.
 */
package app.reports;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;

import app.AnalyticsHelper;
import app.report.DialogHelper;
import app.settings.CoinsManager;
import app.settings.DataExporter;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

class ExportReportRunnable implements Runnable {
	/**
	 * Weak so a running export does not keep the activity alive; each UI step below checks get()
	 * for null.
	 */
	final WeakReference activityRef;
	final boolean exportCsv;
	final ExportDialog owner;

	ExportReportRunnable(ExportDialog exportDialog, boolean csv, WeakReference ref) {
		owner = exportDialog;
		exportCsv = csv;
		activityRef = ref;
	}

	@Override
	public void run() {
		// Stays false when an export throws, which sends control to the error toast branch.
		boolean result = false;
		if (exportCsv) {
			try {
				result = DataExporter.getInstance().exportTextFile(owner.getStartDate(),
				                                                   owner.getEndDate(),
				                                                   owner.getTimeChecked(),
				                                                   owner.getProjectsChecked(),
				                                                   owner.getPriceCheckedTasks(),
				                                                   owner.getTimeWorkedChecked(),
				                                                   owner.getOvertimeChecked(),
				                                                   owner.getMoneyEarnedChecked(),
				                                                   owner.getPriceChecked(),
				                                                   owner.getSeparator(),
				                                                   owner.getFaseChecked(),
				                                                   owner.getTargetTimeChecked(),
				                                                   (Activity) activityRef.get());
			} catch (Exception ea) {
				ea.printStackTrace();
			}
		} else {
			try {
				result = DataExporter.getInstance()
				                     .exportExcel((Activity) activityRef.get(), owner.getStartDate(), owner.getEndDate(), owner.getSeparator());
			} catch (Exception ei) {
				// Unlike the text branch, which only prints the stack trace, Excel failures are
				// logged and reported to Firebase crash logging.
				Log.e(ExportDialog.TAG, "ERROR exportReportConfirmed() " + ei.getMessage());
				FirebaseCrash.log(ExportDialog.TAG + "::exportReportConfirmed() error " + ei);
			}
		}
		// Runs before either outcome, so the progress dialog closes on success and on failure
		// alike.
		DialogHelper.dismissProgress();
		final Runnable uiProc;
		if (!result) {
			final Activity activity = (Activity) activityRef.get();
			if (activity == null) {
				return;
			}
			uiProc = new Runnable() {
				@Override
				public void run() {
					Toast.makeText(owner.getActivity(), R.string.exportingDataError, Toast.LENGTH_LONG).show();
				}
			};
			activity.runOnUiThread(uiProc);
		} else {
			// Only a successful export is charged: exactly one coin per export.
			CoinsManager.getInstance().spendCoins2(1);
			// The event label tells the two formats apart: export_data_csv or export_data_excel.
			AnalyticsHelper.logButtonPress("exportReportConfirmed", exportCsv ? "export_data_csv" : "export_data_excel");
			uiProc = new Runnable() {
				@Override
				public void run() {
					owner.dismissDialog();
				}
			};
			final Activity activity = (Activity) activityRef.get();
			if (activity != null) {
				activity.runOnUiThread(uiProc);
			}
		}
	}
}
