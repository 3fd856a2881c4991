/*
 * Runnable that shows a long toast with the database saving error string, using the context of the
 * TaskMigrateErrorHandler that posted it.
 */
package app.model;

import android.widget.Toast;

import jaldanor.studyTime.R;

class MigrateErrorToast implements Runnable {
    final TaskMigrateErrorHandler handler;
    MigrateErrorToast(TaskMigrateErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Toast.makeText(handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
    }
}
