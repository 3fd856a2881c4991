package app.report;

import app.settings.AlarmsManager;

/**
 * Runs after a day type was picked in the report: a day set back to normal (removed) reloads the
 * presenter's week, month and year from the store; either way the alarms follow the changed day.
 */
class ReloadRunnable implements Runnable {
    final DayTypeChoiceListener target;

    final boolean enable;

    ReloadRunnable(DayTypeChoiceListener dayTypeChoiceListener, boolean flag) {
        super();
        target = dayTypeChoiceListener;
        enable = flag;
    }

    @Override
    public void run() {
        ReportPresenter presenter = target.reportPresenter;
        if (enable) {
            presenter.loadDate(presenter.currentDate);
        }
        // The context comes from a weak reference and is passed unchanged, so it is null once the
        // context has been collected.
        AlarmsManager.getInstance().updateAlarms(presenter.activityRef.get());
    }
}
