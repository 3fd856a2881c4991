package app.settings;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.ResultCallback2;
import app.model.WorkedDay;
import app.worktime.db.DayTable;

class LoadPreviousTask implements Callable<Boolean> {

  final ResultCallback2 callback;
  final Context context;
  final int year;
  final WorkedTimeStore owner;

  LoadPreviousTask(WorkedTimeStore owner, Context context, ResultCallback2 callback, int year) {
    this.owner = owner;
    this.context=context;
    this.callback=callback;
    this.year=year;
  }

  @Override
  public Boolean call() throws Exception {
    DayTable dayTable =new DayTable(context, new LoadErrorHandler(this));
    dayTable.openReadable();
    try {

    // From January 1st to December 31st of the given year
    Calendar calendar = Calendar.getInstance();
    // The time of day stays at the current time.
    calendar.set(year, Calendar.DECEMBER, 31);
    Date yearEnd = calendar.getTime();
    // Moves to January 1st of the same year and keeps the same time of day.
    calendar.set(Calendar.DAY_OF_YEAR, 1);

    // Days inside the year are skipped. A null list and null entries are ignored.
    List<WorkedDay> days=dayTable.getDaysOutsideRange(calendar.getTime(), yearEnd);
    if(days!=null) {
      for (int i = 0, size = days.size(); i < size; i++) {
        WorkedDay day = days.get(i);
        if(day!=null) {
          owner.addWorkedDay(day);
        }
      }
    }

    // The loaded flag changes only after every day has been added.
    owner.loaded=true;
    } finally {
      dayTable.close();
      owner.loadingPrevious =false;
    }

    return true;
  }
}
