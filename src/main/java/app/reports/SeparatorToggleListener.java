/*
 * Switches ExportDialog's separator between ';' and ',' on every radio change, without reading
 * checkedId.
 */
package app.reports;

import android.widget.RadioGroup;

class SeparatorToggleListener implements RadioGroup.OnCheckedChangeListener {
	final ExportDialog owner;

	SeparatorToggleListener(ExportDialog ed) {
		owner = ed;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		owner.separator = (owner.separator == ';') ? ',' : ';';
	}
}
