/*
 * Handles SQLite corruption on the store's database by writing a warning to the Android log and a
 * line to Firebase Crash under the store's tag; it takes no other action on the database.
 */
package app.settings;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

class CorruptionLogger implements DatabaseErrorHandler {

  final WorkedTimeStore owner;
  CorruptionLogger(WorkedTimeStore owner){this.owner=owner;}

  @Override
  public void onCorruption(SQLiteDatabase sqLiteDatabase) {
    Log.w(WorkedTimeStore.getTag(), "isHavingToWorkToday() error loading today");
    FirebaseCrash.log( WorkedTimeStore.getTag() +"::isHavingToWorkToday() error loading today");
  }
}
