/*
 * Handles the single-choice dialog that marks a day as normal, festive or holiday: it updates the
 * store and the report's cached week, publishes the day and reloads on a background thread.
 */
package app.report;

import android.content.DialogInterface;

import app.settings.WorkedTimeStore;
import app.model.WorkedDay;

class DayTypeChoiceListener implements DialogInterface.OnClickListener {
    final ReportPresenter reportPresenter;
    final WorkedTimeStore dataManager;
    final WorkedDay day;

    DayTypeChoiceListener(ReportPresenter reportPresenter, WorkedTimeStore dataManager, WorkedDay day) {
        this.reportPresenter = reportPresenter;
        this.dataManager = dataManager;
        this.day = day;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean reload = false;
        boolean update = true;
        // which is the position in the three-item list built by the report presenter: 0 normal, 1
        // festive, 2 holiday; any other value changes nothing and skips the publish and reload.
        switch (which) {
            // For a normal day the stored entry is deleted and dropped from the week, and reload
            // is set for the background task.
            case 0:// normal day
                dataManager.removeWorkedDayOn(day.getDate(), reportPresenter.activityRef.get());
                reportPresenter.weekInfo.removeWorkedDay2(day);
                reload = true;
                break;
            case 1:// festive
                day.setDayType(WorkedDay.DayType.Festive);
                dataManager.setTodayWorkedDay(reportPresenter.activityRef.get(), day);
                reportPresenter.weekInfo.addWorkedDay(day);
                break;
            case 2:// holiday
                day.setDayType(WorkedDay.DayType.Holiday);
                dataManager.setTodayWorkedDay(reportPresenter.activityRef.get(), day);
                reportPresenter.weekInfo.addWorkedDay(day);
                break;
            default:
                update = false;
                break;
        }
        if (update) {
            reportPresenter.publish(day);
            new Thread(new ReloadRunnable(this, reload)).start();
        }
        // The dialog is dismissed on every choice, including unknown positions.
        dialog.dismiss();
    }
}
