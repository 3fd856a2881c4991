/*
 * Opens the report model's view mode menu when the report level container is tapped.
 */
package app.reports;

import android.view.View;

class ReportLevelClickListener implements View.OnClickListener {
	final ReportsFragment owner;

	ReportLevelClickListener(ReportsFragment reportsFragment) {
		owner = reportsFragment;
	}

	@Override
	public void onClick(View v) {
		owner.reportModel.showViewModeMenu();
	}
}
