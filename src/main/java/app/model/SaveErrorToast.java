package app.model;

import android.content.Context;
import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Shows a toast telling the user that saving failed.
 */
class SaveErrorToast implements Runnable {
    final WorkedDay workedDay;
    final Context context;

    /**
     * @param workedDay Worked day the error belongs to
     * @param context   The context
     */
    SaveErrorToast(WorkedDay workedDay, Context context) {
        this.workedDay = workedDay;
        this.context = context;
    }

    /**
     * Runs as a Runnable so it can be posted to a thread with a Looper, which a Toast needs.
     */
    @Override
    public void run() {
        Toast.makeText(context, R.string.errorSaving, Toast.LENGTH_LONG).show();
    }
}
