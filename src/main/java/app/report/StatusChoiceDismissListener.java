/*
 * Option click handler that changes the type of an existing action to the clicked ActionType and
 * then closes the picker dialog.
 */
package app.report;

import android.app.AlertDialog;

import app.model.UserAction;
import jaldanor.common.views.options.OptionAdapter;

class StatusChoiceDismissListener implements OptionAdapter.OptionClickListener {
    final DayEditPresenter presenter;
    final UserAction entry;
    final AlertDialog dialog;

    StatusChoiceDismissListener(DayEditPresenter presenter, UserAction entry, AlertDialog dialog) {
        this.presenter = presenter;
        this.entry = entry;
        this.dialog = dialog;
    }

    @Override
    public void onOptionClick(Object item, int position) {
        UserAction.ActionType newStatus = (UserAction.ActionType) item;
        // position is the clicked option's position in the picker list, passed on unchanged.
        presenter.changeActionType(entry, position, newStatus);
        dialog.dismiss();
    }
}
