/*
 * Observer that reloads the date and views of ChartsReportFragment when a day change is reported.
 * A null or non-Integer payload always refreshes; an Integer payload is checked against the year
 * of the fragment's date.
 */
package app.reports;

import android.view.View;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

class DayChangeObserver implements Observer {
    final ChartsReportFragment fragment;

    DayChangeObserver(ChartsReportFragment reportsFragment2) {
        this.fragment = reportsFragment2;
    }

    @Override
    public void update(Observable observable, Object obj) {
        boolean refresh = true;
        if (obj != null && obj.getClass().equals(Integer.class)) {
            Integer value = (Integer) obj;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.fragment.date);
            int year = calendar.get(Calendar.YEAR);
            // With the fragment's year Y, Y refreshes and Y+1 does not. A negative value refreshes
            // unless it equals -Y, so -(Y+1) refreshes and -Y does not. 0 never refreshes.
            if ((value.intValue() <= 0 || value.intValue() != year) && (value.intValue() >= 0 || value.intValue() == (-year))) {
                refresh = false;
            }
        }
        if (refresh) {
            this.fragment.progressBar.setVisibility(View.VISIBLE);
            this.fragment.reportController.loadDate(this.fragment.date);
            this.fragment.reportController.loadViews();
        }
    }
}
