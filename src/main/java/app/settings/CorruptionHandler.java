/*
 * Reports a corrupted database found while a YearEntriesTask opens its day table by passing a
 * localized load error to that task's callback.
 */
package app.settings;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import jaldanor.studyTime.R;

class CorruptionHandler implements DatabaseErrorHandler {

    final YearEntriesTask owner;

    CorruptionHandler(YearEntriesTask yearEntriesTask) {
        this.owner = yearEntriesTask;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        owner.callback.onError(new RuntimeException(owner.context.getString(R.string.error_loading_data)));
    }
}
