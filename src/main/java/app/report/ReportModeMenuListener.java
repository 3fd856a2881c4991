/*
 * Maps a bottom-sheet item to a report period and navigates there through the presenter. The year
 * and month items pick those periods, and every other item id means week. The target date is the
 * first day of the loaded week, or the current moment when no week has been loaded yet.
 */
package app.report;

import android.view.MenuItem;

import java.util.Date;

import app.model.Period;
import app.model.WorkedWeek;
import jaldanor.studyTime.R;

class ReportModeMenuListener implements com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener {
    final ReportPresenter presenter;

    ReportModeMenuListener(ReportPresenter reportPresenter) {
        super();
        presenter = reportPresenter;
    }

    @Override
    public void onBottomSheetItemClick(MenuItem menuItem) {
        Period viewMode;
        switch (menuItem.getItemId()) {
            case R.id.MnuOpcReportMode_year:
                viewMode = Period.year;
                break;
            case R.id.MnuOpcReportMode_month:
                viewMode = Period.month;
                break;
            default:
                viewMode = Period.week;
                break;
        }
        WorkedWeek w = presenter.weekInfo;
        Date date;
        if (w != null) {
            date = w.getFirstDay();
        } else {
            date = new Date();
        }
        presenter.navigateTo(viewMode, date);
    }
}
