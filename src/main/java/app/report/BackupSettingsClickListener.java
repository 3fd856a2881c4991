/*
 * Dialog button handler that opens the backup preference screen, titled with the backup string, in
 * the presenter's activity.
 */
package app.report;

import android.content.DialogInterface;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.BaseActivity;

class BackupSettingsClickListener implements DialogInterface.OnClickListener {
    final DayEditPresenter presenter;

    BackupSettingsClickListener(DayEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The screen opens only when the activity is still there and is a BaseActivity; otherwise
        // the click does nothing.
        if (presenter.activityRef.get() instanceof BaseActivity) {
            ((BaseActivity) presenter.activityRef.get()).openPreferences(R.xml.preference_backup,
                    presenter.activityRef.get().getString(R.string.backup));
        }
    }
}
