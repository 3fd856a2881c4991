package app.zalmetec;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

/**
 * Database error handler for the save step of an export; on corruption it shows the generic
 * save-error toast.
 */
class SaveWorklogErrorHandler implements DatabaseErrorHandler {

  final ZalmeTecManager owner;
  final WeakReference activityRef;

  SaveWorklogErrorHandler(ZalmeTecManager owner, WeakReference activityRef) {
     this.owner = owner;
     this.activityRef = activityRef;
  }

  @Override
  public void onCorruption(SQLiteDatabase dbObj) {
     Toast.makeText((Context)this.activityRef.get(), R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
  }
}
