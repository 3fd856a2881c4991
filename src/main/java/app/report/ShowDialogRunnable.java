/*
 * Runnable that asks the alarms manager to refresh its alarms using the presenter's activity.
 */
package app.report;

import app.settings.AlarmsManager;

class ShowDialogRunnable implements Runnable {
    final DayEditPresenter presenter;

    ShowDialogRunnable(DayEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // refresh the alarms with the current data
        AlarmsManager.getInstance().updateAlarms(presenter.activityRef.get());
    }
}
