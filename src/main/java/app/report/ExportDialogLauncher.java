/*
 * Turns a reference date and a week, month or year period into an inclusive start and end date,
 * then opens the export dialog for that range. The activity is held weakly, so a launcher that
 * outlives its activity does nothing. Only date fields are changed, so both ends keep the time of
 * day of the given date.
 */
package app.report;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import app.model.Period;
import app.reports.ExportDialog;
import app.settings.AppSettings;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class ExportDialogLauncher {
    private WeakReference<Activity> activityRef;

    public ExportDialogLauncher(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void showExportDialog(Date date, Period viewMode) {
        Activity fragmentActivity = activityRef.get();
        // The activity may already have been collected; in that case no dialog is shown.
        if (fragmentActivity == null) {
            return;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        Date startDate;
        Date endDate;
        switch (viewMode) {
            case week:
                // Adding 6 to DAY_OF_YEAR gives a seven-day range, and add() rolls into the next
                // year when needed.
                instance.setFirstDayOfWeek(AppSettings.getInstance().getFirstDayOfWeek());
                // Setting DAY_OF_WEEK after the first-day setting moves the calendar back to the
                // configured first day of the week that contains the date.
                instance.set(Calendar.DAY_OF_WEEK, AppSettings.getInstance().getFirstDayOfWeek());
                startDate = instance.getTime();
                instance.add(Calendar.DAY_OF_YEAR, 6);
                endDate = instance.getTime();
                break;
            case month:
                // Going to day 1, then one month forward and one day back, gives the last day: in
                // a 30-day month, day 1 becomes day 1 of the next month, then day 30.
                instance.set(Calendar.DAY_OF_MONTH, 1);
                startDate = instance.getTime();
                instance.add(Calendar.MONTH, 1);
                instance.add(Calendar.DAY_OF_MONTH, -1);
                endDate = instance.getTime();
                break;
            case year:
                // Day 1 of the year, plus one year, minus one day, lands on day 365 or 366 of the
                // same year.
                instance.set(Calendar.DAY_OF_YEAR, 1);
                startDate = instance.getTime();
                instance.add(Calendar.YEAR, 1);
                instance.add(Calendar.DAY_OF_YEAR, -1);
                endDate = instance.getTime();
                break;
            default:
                // Any other period gives a zero-length range at the current moment.
                startDate = new Date();
                endDate = new Date();
                break;
        }
        // The cast requires an AppCompatActivity; any other Activity throws ClassCastException
        // here.
        ExportDialog.newInstance(startDate, endDate).show(((AppCompatActivity) fragmentActivity).getSupportFragmentManager(), ExportDialog.class.getSimpleName());
    }
}
