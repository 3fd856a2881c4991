/*
 * Option click handler that adds a new action of the clicked type to the current day through
 * addActionNow, then closes the picker dialog; each item must be an ActionType.
 */
package app.report;

import android.app.AlertDialog;

import app.model.UserAction;
import jaldanor.common.views.options.OptionAdapter;

class StatusChoiceListener implements OptionAdapter.OptionClickListener {
    final DayEditPresenter presenter;
    final AlertDialog dialog;

    StatusChoiceListener(DayEditPresenter presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onOptionClick(Object item, int position) {
        UserAction.ActionType newStatus = (UserAction.ActionType) item;
        presenter.addActionNow(newStatus);
        dialog.dismiss();
    }
}
