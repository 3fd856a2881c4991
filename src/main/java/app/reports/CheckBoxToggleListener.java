/*
 * Makes the dialog's timeCheckBox depend on this box: unchecking clears and disables it, while
 * checking only re-enables it and leaves it unchecked.
 */
package app.reports;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class CheckBoxToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ExportDialog owner;

	CheckBoxToggleListener(ExportDialog exportDialog) {
		owner = exportDialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			owner.timeCheckBox.setChecked(false);
		}
		owner.timeCheckBox.setEnabled(isChecked);
	}
}
