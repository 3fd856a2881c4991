/*
 * Handles corruption reported while upserting a Jira account by posting an
 * AccountUpsertCorruptionToast to the main looper, which shows the toast only if the weakly held
 * activity is still alive.
 */
package app.zalmetec;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

class AccountUpsertCorruptionHandler implements DatabaseErrorHandler {

  final ZalmeTecManager owner;
  final WeakReference activityRef;

  AccountUpsertCorruptionHandler(ZalmeTecManager owner, WeakReference activityRef) {
     this.owner = owner;
     this.activityRef = activityRef;
  }

  @Override
  public void onCorruption(SQLiteDatabase dbObj) {
     Handler handler = new Handler(Looper.getMainLooper());
     handler.post(new AccountUpsertCorruptionToast(this));
  }
}
