/*
 * Runnable posted to the main looper by UserActionCorruptionHandler; it shows a long toast with
 * the database save error, using that handler's context.
 */
package app.settings;

import android.widget.Toast;

import jaldanor.studyTime.R;

class UserActionCorruptionToast implements Runnable {
    final UserActionCorruptionHandler handler;

    UserActionCorruptionToast(UserActionCorruptionHandler dbCorruptionHandler) {
        this.handler = dbCorruptionHandler;
    }

    @Override
    public void run() {
        Toast.makeText(this.handler.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
    }
}
