/*
 * On database corruption, passes a RuntimeException with the localized loading-error message to
 * the callback of the LoadPreviousTask that created it.
 */
package app.settings;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import jaldanor.studyTime.R;

class LoadErrorHandler implements DatabaseErrorHandler {
  final LoadPreviousTask outer;

  LoadErrorHandler(LoadPreviousTask outer){this.outer=outer;}

  @Override
  public void onCorruption(SQLiteDatabase sqLiteDatabase) {
    outer.callback.onError(new RuntimeException(outer.context.getString(R.string.error_loading_data)));
  }
}
