/*
 * On database corruption, passes a RuntimeException with the localized loading-error message to
 * the callback of its LoadAllTask.
 */
package app.settings;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import jaldanor.studyTime.R;

class ReloadErrorHandler implements DatabaseErrorHandler {

  final LoadAllTask outer;

  ReloadErrorHandler(LoadAllTask outer) {this.outer=outer;}

  @Override
  public void onCorruption(SQLiteDatabase sqLiteDatabase) {
    this.outer.callback.onError(new RuntimeException(this.outer.context.getString(R.string.error_loading_data)));
  }
}
