package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Same save-error toast, posted from DbCorruptionHandlerFour onto the main thread.
 */
class CorruptionToastFour implements Runnable {

        final DbCorruptionHandlerFour handler;

        CorruptionToastFour(DbCorruptionHandlerFour dbCorruptionHandlerFour) {
            this.handler = dbCorruptionHandlerFour;
        }

        @Override
        public void run() {
            Toast.makeText(this.handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
        }
    }
