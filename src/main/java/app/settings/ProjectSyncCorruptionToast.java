/*
 * Shows the long save-error toast through the context of the ProjectSyncCorruptionHandler that
 * created it, once the main looper runs it.
 */
package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Same save-error toast, posted from ProjectSyncCorruptionHandler onto the main thread.
 */
class ProjectSyncCorruptionToast implements Runnable {

        /**
         * Kept only so run can reach the handler's context; no other part of the handler is used
         * here.
         */
        final ProjectSyncCorruptionHandler handler;

        ProjectSyncCorruptionToast(ProjectSyncCorruptionHandler dbCorruptionHandlerThree) {
            this.handler = dbCorruptionHandlerThree;
        }

        @Override
        public void run() {
            Toast.makeText(this.handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
        }
    }
