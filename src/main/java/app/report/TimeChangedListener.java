/*
 * Time picker callback that applies the chosen time to an action of the current day, passing its
 * index and whether it is new.
 */
package app.report;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.model.UserAction;

class TimeChangedListener implements TimePickerDialog.OnTimeSetListener {
    final DayEditPresenter presenter;
    final UserAction entry;
    final int index;
    final boolean isNew;

    TimeChangedListener(DayEditPresenter presenter, UserAction entry, int index, boolean isNew) {
        this.presenter = presenter;
        this.entry = entry;
        this.index = index;
        this.isNew = isNew;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (view.isShown()) {// ensure the dialog is displayed to avoid issues
            // dialogShowing is set before the edit; DayDialogDismissListener checks it, so
            // dismissing the picker after a time was set does not remove the action.
            presenter.dialogShowing = true;
            presenter.editActionTime(entry, hourOfDay, minute, index, isNew);
        }
    }
}
