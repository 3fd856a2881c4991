package app.zalmetec;

import android.app.Activity;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

/**
 * Database error handler for reading a day's stored worklogs; on corruption it shows the generic
 * save-error toast.
 */
class FetchWorklogErrorHandler implements DatabaseErrorHandler {

  final ZalmeTecManager owner;
  final WeakReference activityRef;

  FetchWorklogErrorHandler(ZalmeTecManager owner, WeakReference activityRef) {
     this.owner = owner;
     this.activityRef = activityRef;
  }

  @Override
  public void onCorruption(SQLiteDatabase dbObj) {
     // Corruption can be reported on a worker thread, so the toast runs on the main looper, and
     // only while the activity is alive.
     new Handler(Looper.getMainLooper()).post(() -> {
        Activity activity = (Activity) this.activityRef.get();
        if (activity != null && !activity.isFinishing()) {
           Toast.makeText(activity, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
        }
     });
  }
}
