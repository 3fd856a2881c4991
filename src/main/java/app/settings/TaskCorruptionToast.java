/*
 * Shows the long save-error toast with the context of the TaskCorruptionHandler that posts it, and
 * does nothing else.
 */
package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Same save-error toast, posted from TaskCorruptionHandler onto the main thread.
 */
class TaskCorruptionToast implements Runnable {

        final TaskCorruptionHandler handler;

        TaskCorruptionToast(TaskCorruptionHandler dbCorruptionHandlerTwo) {
            this.handler = dbCorruptionHandlerTwo;
        }

        @Override
        public void run() {
            // LENGTH_LONG keeps the message on screen longer than LENGTH_SHORT would.
            Toast.makeText(this.handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
        }
    }
