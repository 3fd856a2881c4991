/*
 * Ties the extra export options to one filter checkbox.
 */
package app.reports;

import android.widget.CompoundButton;

class FilterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ExportDialog dialog;

    FilterCheckedChangeListener(ExportDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking clears and disables the tasks and fase boxes and clears price. Checking only
        // re-enables them and does not restore earlier ticks.
        if (!isChecked) {
            dialog.tasksCheckBox.setChecked(false);
            dialog.tasksCheckBox.setEnabled(false);

            dialog.faseCheckBox.setChecked(false);
            dialog.faseCheckBox.setEnabled(false);

            dialog.priceCheckBox.setChecked(false);
        } else {
            dialog.tasksCheckBox.setEnabled(true);
            dialog.faseCheckBox.setEnabled(true);
        }

        // Price is enabled in both branches by following isChecked.
        dialog.priceCheckBox.setEnabled(isChecked);
    }
}
