/*
 * Database error handler whose onCorruption hands a ProjectLoadCorruptionToast to the main
 * thread's Handler, so that Runnable runs on the UI thread whichever thread SQLite reported from;
 * the database passed in is not touched here.
 */
package app.settings;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

class ProjectLoadCorruptionHandler implements DatabaseErrorHandler {

        final ProjectManager projectManager;
        final Context context;

        ProjectLoadCorruptionHandler(ProjectManager projectManager, Context context) {
            this.projectManager = projectManager;
            this.context = context;
        }

        @Override
        public void onCorruption(SQLiteDatabase database) {

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new ProjectLoadCorruptionToast(this));

        }
    }
