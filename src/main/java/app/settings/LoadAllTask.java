/*
 * Reloads every stored worked day into the owning WorkedTimeStore. It empties the owner's day list
 * and year set and loads the project, BraleLio and MidaVo managers if needed. It then reads all
 * days from DayTable, adds each non-null one through addWorkedDay and sets the owner's loaded
 * flag. Corruption reaches the callback through ReloadErrorHandler; success is reported only by
 * the returned true.
 */
package app.settings;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import app.ResultCallback2;
import app.model.WorkedDay;
import app.midavo.MidaVoManager;
import app.worktime.db.DayTable;
import jaldanor.bralelio.detect.BraleLioManager;

class LoadAllTask implements Callable<Boolean> {
  final WorkedTimeStore owner;
  final Context context;
  final ResultCallback2 callback;

  LoadAllTask(WorkedTimeStore owner, Context context, ResultCallback2 callback) {
    this.owner = owner;
    this.context=context;
    this.callback=callback;
  }


  @Override
  public Boolean call() throws Exception {
    owner.workedDays.clear();
    owner.yearsWithData.clear();

    // Managers are loaded before reading the stored days
    if( !ProjectManager.getInstance().isLoaded() ) {
      ProjectManager.getInstance().loadFromStorage(context);
    }
    if( !BraleLioManager.getInstance().isLoaded() ) {
      BraleLioManager.getInstance().load(context);
    }
    if( !MidaVoManager.getInstance().isLoaded() ) {
      MidaVoManager.getInstance().loadZones(context);
    }

    DayTable dayTable =new DayTable(context, new ReloadErrorHandler(this));
    dayTable.openReadable();
    try {

      List<WorkedDay> days=dayTable.getAllDays();
      if(days!=null) {
        for (int i = 0, size = days.size(); i < size; i++) {
          WorkedDay day = days.get(i);
          if (day != null) {
            owner.addWorkedDay(day);
          }
        }
      }

    } finally {
      // If reading throws, the table still closes and the loaded flag is not set.
      dayTable.close();
    }

    owner.loaded=true;

    return true;
  }
}
