/*
 * Background task that loads every non-pending worked day of one year from the day table into
 * WorkedTimeStore. Database corruption is routed through CorruptionHandler to this task's
 * callback. The table is closed in all cases, and the store's loadingYear flag is cleared only
 * when loading finishes without an exception.
 */
package app.settings;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.ResultCallback2;
import app.model.WorkedDay;
import app.worktime.db.DayTable;

class YearEntriesTask implements Callable<Boolean> {
    final ResultCallback2 callback;
    final Context context;
    final WorkedTimeStore owner;
    final int year;

    YearEntriesTask(WorkedTimeStore workedTimeStore, Context context, ResultCallback2 w,
                    int year) {
        owner = workedTimeStore;
        this.context = context;
        this.callback = w;
        this.year = year;
    }

    @Override
    public Boolean call() throws Exception {
        DayTable dayTable = new DayTable(context, new CorruptionHandler(this));
        dayTable.openReadable();
        try {
            // Whole given year, from January 1st to December 31st
            Calendar cal = Calendar.getInstance();
            // Both bounds keep the current clock time from getInstance, and setting DAY_OF_YEAR to
            // 1 after fixing the last day moves back to the first day of that same year.
            cal.set(year, Calendar.DECEMBER, 31);
            Date endDate = cal.getTime();
            cal.set(Calendar.DAY_OF_YEAR, 1);
            Date startDate = cal.getTime();
            List<WorkedDay> hours = dayTable.getWorkedDays(startDate, endDate);
            if (hours != null) {
                int nHours = hours.size();
                for (int i = 0;i < nHours;++i) {
                    WorkedDay h = hours.get(i);
                    if (h != null && !h.isPendingDay())
                        owner.addWorkedDay(h);
                }
            }
        } finally {
            dayTable.close();
        }
        owner.loadingYear = false;
        return true;
    }

}
