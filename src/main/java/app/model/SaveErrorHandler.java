package app.model;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows an error toast on the main thread when the database is corrupted
 */
class SaveErrorHandler
        implements DatabaseErrorHandler {

    // MEMBERS
    final Project project;
    final Context context;

    // CONSTRUCTOR
    SaveErrorHandler(final Project project, final Context context) {
        super();
        this.project = project;
        this.context = context;
    }

    @Override
    public void onCorruption(final SQLiteDatabase dbObj) {
        // The corruption callback may arrive off the main thread. Posting to the main looper makes
        // the toast run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new ProjectSaveErrorToast(this));
    }

} //END CLASS SaveErrorHandler
