/*
 * Opens the export dialog's date picker on the current start date and routes the chosen date to
 * StartDatePickerListener.
 */
package app.reports;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    final ExportDialog dialog;


    StartDateClickListener(ExportDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.showDatePicker(dialog.startDate, new StartDatePickerListener(this));
    }
}
