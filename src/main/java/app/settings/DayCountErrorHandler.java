/*
 * On database corruption, posts a DayCountErrorToast to the main looper so the save-error toast
 * runs on the UI thread, even when the database was in use on another thread.
 */
package app.settings;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

class DayCountErrorHandler implements DatabaseErrorHandler {
  final WorkedTimeStore owner;
  final Context context;

  DayCountErrorHandler(WorkedTimeStore owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void onCorruption(SQLiteDatabase sqLiteDatabase) {
    Handler handler=new Handler(Looper.getMainLooper());
    handler.post(new DayCountErrorToast(this));
  }
}
