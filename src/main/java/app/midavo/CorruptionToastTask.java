/*
 * Runnable posted to the main thread by CorruptionHandler; it shows a long toast with the
 * save-error string, using the context captured when it was posted.
 */
package app.midavo;

import android.content.Context;
import android.widget.Toast;

import jaldanor.studyTime.R;

// Tells the user that the database could not be saved
class CorruptionToastTask implements Runnable {

    final CorruptionHandler owner;
    final Context context;

    CorruptionToastTask(CorruptionHandler owner, Context context) {
        this.owner = owner;
        this.context = context;
    }



    @Override
    public void run() {
        Toast.makeText(context, R.string.error_saving_data_base
                , Toast.LENGTH_LONG).show();
    }
}
