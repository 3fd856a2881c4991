/*
 * Reacts to SQLite corruption by posting a TaskCorruptionToast that holds this handler to the main
 * looper, moving the work onto the UI thread; nothing is done with the database argument.
 */
package app.settings;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

class TaskCorruptionHandler implements DatabaseErrorHandler {

        final ProjectManager projectManager;
        final Context context;

        TaskCorruptionHandler(ProjectManager projectManager, Context context) {
            this.projectManager = projectManager;
            this.context = context;
        }

        @Override
        public void onCorruption(SQLiteDatabase database) {

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new TaskCorruptionToast(this));

        }
    }
