package app.report;

import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

class DateObserver implements Observer {
    final DayEditPresenter presenter;
    final Date date;

    DateObserver(DayEditPresenter presenter, Date date) {
        this.presenter = presenter;
        this.date = date;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Evict current day
        boolean evictEntry = true;
        // An Integer payload is a year. The entry is evicted only when the presenter's day falls
        // in that year.
        if (data != null && data instanceof Integer) {
            Integer year = (Integer) data;
            evictEntry = presenter.day.getDateCalendar().get(Calendar.YEAR) == year;
        } else {
            // evict the entry unless presenter.day is a pending day
            evictEntry = !presenter.day.isPendingDay();
        }
        if (evictEntry) {
            // The day is loaded again first so the async refresh reads fresh data.
            presenter.loadDay(date);
            presenter.refreshAsync();
        }
    }
}
