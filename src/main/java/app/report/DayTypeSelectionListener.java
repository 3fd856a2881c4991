/*
 * Option click handler of the day type picker: it passes the clicked item to the callback as a
 * DayType and then closes the dialog.
 */
package app.report;

import android.app.AlertDialog;

import app.model.WorkedDay;
import jaldanor.common.views.options.OptionAdapter;

final class DayTypeSelectionListener implements OptionAdapter.OptionClickListener {
    final DialogHelper.DayTypeListener callback;
    final AlertDialog dialog;

    DayTypeSelectionListener(DialogHelper.DayTypeListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onOptionClick(Object item, int position) {
        // The adapter's items must be DayType values, or this cast throws.
        WorkedDay.DayType type = (WorkedDay.DayType) item;
        callback.onTypeSelected(type);
        dialog.dismiss();
    }
}
