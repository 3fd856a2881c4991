/*
 * Runnable that TaskErrorHandler posts to the main looper on database corruption; running it shows
 * a long database error toast with the handler's context.
 */
package app.model;

import android.widget.Toast;

import jaldanor.studyTime.R;

class TaskErrorToast
        implements Runnable {

    // MEMBERS
    final TaskErrorHandler owner;

    // CONSTRUCTOR
    TaskErrorToast(final TaskErrorHandler owner) {
        super();

        this.owner = owner;
    }

    // METHODS
    @Override
    public void run() {
        Toast.makeText(this.owner.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
    }

} //END CLASS TaskErrorToast
