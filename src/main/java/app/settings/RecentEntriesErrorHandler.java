/*
 * On database corruption, passes a RuntimeException with the localized loading-error message to
 * the callback of the RecentEntriesTask holding this handler, using that task's context.
 */
package app.settings;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import jaldanor.studyTime.R;

class RecentEntriesErrorHandler implements DatabaseErrorHandler {

  final RecentEntriesTask outer;

  RecentEntriesErrorHandler(RecentEntriesTask outer) {this.outer=outer;}

  @Override
  public void onCorruption(SQLiteDatabase sqLiteDatabase) {
    this.outer.callback.onError(new RuntimeException(this.outer.context.getString(R.string.error_loading_data)));
  }
}
