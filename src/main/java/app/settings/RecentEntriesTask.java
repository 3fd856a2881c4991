/*
 * Background task that loads the recent week of worked days from the day table into
 * WorkedTimeStore. It opens the table for reading with a RecentEntriesErrorHandler tied to this
 * task, copies each non-null day into the store, closes the table whether or not loading fails,
 * and then clears the store's fetching flag.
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

class RecentEntriesTask implements Callable<Boolean> {
    final Context context;
    final ResultCallback2 callback;
    final WorkedTimeStore owner;

    RecentEntriesTask(WorkedTimeStore workedTimeStore, Context context, ResultCallback2 w) {
        owner = workedTimeStore;
        this.context = context;
        this.callback = w;
    }

    @Override
    public Boolean call() throws Exception {
        DayTable dayTable = new DayTable(context, new RecentEntriesErrorHandler(this));
        dayTable.openReadable();
        try {
            // Seven days ending yesterday
            Calendar cal = Calendar.getInstance();
            // The end bound is yesterday at the current clock time, and the start is seven days
            // before that, so if today is the 10th the query runs from the 2nd to the 9th.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            Date endDate = cal.getTime();
            cal.add(Calendar.DAY_OF_YEAR, -7);
            Date startDate = cal.getTime();
            List<WorkedDay> hours = dayTable.getWorkedDays(startDate, endDate);
            if (hours != null) {
                int nHours = hours.size();
                for (int i = 0;i < nHours;++i) {
                    WorkedDay h = hours.get(i);
                    if (h != null)
                        owner.addWorkedDay(h);
                }
            }
        } finally {
            dayTable.close();
        }
        // Reached only when nothing above throws; an exception skips this reset.
        owner.fetching = false;
        return true;
    }
}
