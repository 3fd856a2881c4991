/*
 * Cancel handler of the action dialog that removes the action if its type is still unknown, then
 * republishes the day.
 */
package app.report;

import android.content.DialogInterface;

import app.model.UserAction;

class DayDialogCancelListener implements DialogInterface.OnCancelListener {
    final DayEditPresenter presenter;
    final UserAction entry;

    DayDialogCancelListener(DayEditPresenter presenter, UserAction entry) {
        this.presenter = presenter;
        this.entry = entry;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // If the dialog was cancelled remove permanently the unknown action
        if (entry.getActionType() == UserAction.ActionType.unknown) {
            // An action whose type was already chosen stays in the day even though the dialog was
            // cancelled.
            presenter.day.removeAction(entry);
        }
        // force update
        presenter.publish(presenter.day);
    }
}
