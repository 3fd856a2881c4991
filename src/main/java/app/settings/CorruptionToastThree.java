package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Same save-error toast, posted from DbCorruptionHandlerThree onto the main thread.
 */
class CorruptionToastThree implements Runnable {

        final DbCorruptionHandlerThree handler;

        CorruptionToastThree(DbCorruptionHandlerThree dbCorruptionHandlerThree) {
            this.handler = dbCorruptionHandlerThree;
        }

        @Override
        public void run() {
            Toast.makeText(this.handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
        }
    }
