/*
 * When SQLite reports corruption it posts a UserActionCorruptionToast, which reads this handler's
 * context, to the main looper so the toast is shown from the UI thread; the database argument is
 * left alone.
 */
package app.settings;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

class UserActionCorruptionHandler implements DatabaseErrorHandler {

        final ProjectManager projectManager;
        final Context context;

        UserActionCorruptionHandler(ProjectManager projectManager, Context context) {
            this.projectManager = projectManager;
            this.context = context;
        }

        @Override
        public void onCorruption(SQLiteDatabase database) {

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new UserActionCorruptionToast(this));

        }
    }
