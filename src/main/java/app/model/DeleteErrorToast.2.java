package app.model;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Shows the save-error string with the posting handler's context, on the main thread.
 */
class DeleteErrorToast implements Runnable {
    final TaskReadErrorHandler handler;
    DeleteErrorToast(TaskReadErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Toast.makeText(handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
    }
}
