/*
 * Store observer that reloads the report for its own date unless the Integer payload rules it out.
 */
package app.reports;

import android.view.View;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

class YearChangeObserver implements Observer {
    final ReportFragment fragment;

    YearChangeObserver(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reload is the default: null or non-Integer data always leads to a reload.
        boolean loadIndicators = true;
        if (data != null && data.getClass().equals(Integer.class)) {
            Integer yearnumber = (Integer) data;
            Calendar calendar = Calendar.getInstance();
            // The year comes from the fragment's own date in the default time zone, not from
            // today.
            calendar.setTime(fragment.currentDate);
            int currentYearNumber = calendar.get(Calendar.YEAR);

            // Traced with current year Y: Y reloads; any other positive value, 0 and -Y skip; any
            // other negative value reloads.
            if ((yearnumber <= 0 || yearnumber != currentYearNumber) &&
                    (yearnumber >= 0 || yearnumber == -currentYearNumber)) {
                loadIndicators = false;
            }
        }

        if (loadIndicators) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            // Reloads for the unchanged currentDate, then redraws the title from the presenter.
            fragment.presenter.loadDate(fragment.currentDate);
            fragment.updateTitle();
        }
    }
}
