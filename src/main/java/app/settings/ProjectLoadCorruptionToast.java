/*
 * Shows the long save-error toast, using the context held by the ProjectLoadCorruptionHandler that
 * builds and posts this runnable when it sees corruption.
 */
package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Same save-error toast, posted from ProjectLoadCorruptionHandler onto the main thread.
 */
class ProjectLoadCorruptionToast implements Runnable {

        final ProjectLoadCorruptionHandler handler;

        ProjectLoadCorruptionToast(ProjectLoadCorruptionHandler dbCorruptionHandlerFour) {
            this.handler = dbCorruptionHandlerFour;
        }

        @Override
        public void run() {
            // The context is read from the handler only when run is called, so it is the one
            // passed to that handler's constructor.
            Toast.makeText(this.handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
        }
    }
