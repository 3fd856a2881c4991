package app.model;

import android.content.Context;
import android.widget.Toast;

import jaldanor.studyTime.R;

/**
 * Runnable that shows the database error toast with the posting handler's context when it runs.
 */
class DeleteErrorToast
        implements Runnable {

    // MEMBERS
    final Context context;

    // CONSTRUCTOR
    DeleteErrorToast(final DeleteErrorHandler owner) {
        super();

        this.context = owner.context;
    }

    DeleteErrorToast(final TaskReadErrorHandler handler) {
        this.context = handler.context;
    }

    // METHODS
    @Override
    public void run() {
        Toast.makeText(this.context, R.string.error_saving_data_base, Toast.LENGTH_LONG).show();
    }

} //END CLASS DeleteErrorToast
