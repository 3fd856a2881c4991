package app.model;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Shows a toast telling the user that the database could not be saved.
 */
class DatabaseErrorToast implements Runnable {
    final CorruptionHandler handler;

    /**
     *
     * @param corruptionHandler Handler making the DatabaseErrorToast
     */
    DatabaseErrorToast(CorruptionHandler corruptionHandler) {
        handler = corruptionHandler;
    }

    /**
     * Reads the context from the handler when run. Like the other toast, it must run on a thread
     * with a Looper.
     */
    @Override
    public void run() {
        Toast.makeText(handler.context, R.string.error_saving_data_base, Toast
                .LENGTH_LONG).show();
    }
}
