/*
 * On a corruption report it posts a ProjectSyncCorruptionToast, built with this handler, to a
 * Handler on the main looper so it runs on the UI thread; the database argument itself is not
 * used.
 */
package app.settings;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

class ProjectSyncCorruptionHandler implements DatabaseErrorHandler {

        final ProjectManager projectManager;
        final Context context;

        ProjectSyncCorruptionHandler(ProjectManager projectManager, Context context) {
            this.projectManager = projectManager;
            this.context = context;
        }

        @Override
        public void onCorruption(SQLiteDatabase database) {

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new ProjectSyncCorruptionToast(this));

        }
    }
