package app.reports;

import android.view.View;

/**
 * The export action of the report pager: opens the export for the shown period.
 */
class ExportClickListener implements View.OnClickListener {
    final ReportPagerFragment mainFragment;

    ExportClickListener(ReportPagerFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClick(View v) {
        mainFragment.showExportDialog();
    }
}
