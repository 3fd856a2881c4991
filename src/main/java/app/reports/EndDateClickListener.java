/*
 * Opens the export dialog's date picker on the current end date and routes the chosen date to
 * EndDatePickerListener.
 */
package app.reports;

import android.view.View;

class EndDateClickListener implements View.OnClickListener {
    final ExportDialog dialog;


    EndDateClickListener(ExportDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.showDatePicker(dialog.endDate, new EndDatePickerListener(this));
    }
}
