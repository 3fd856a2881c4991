package app.report;

import android.content.DialogInterface;

import app.model.UserAction;

class DayDialogDismissListener implements DialogInterface.OnDismissListener {
    final DayEditPresenter presenter;
    final boolean shouldSave;
    final UserAction entry;

    DayDialogDismissListener(DayEditPresenter presenter, boolean shouldSave, UserAction entry) {
        this.presenter = presenter;
        this.shouldSave = shouldSave;
        this.entry = entry;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // if the dialog was dismissed without setting a time, remove
        // the new entry
        if (!presenter.dialogShowing && shouldSave && !presenter.invalidTime) {
            presenter.day.removeAction(entry);
            // force update as we have already added the entry to the list
            presenter.publish(presenter.day);
        }
    }
}
