/*
 * Click handler for a day in a list: it makes that day the presenter's current day, marks changes,
 * rebinds the recycler view if one is attached, and publishes the day.
 */
package app.report;

import android.view.View;

import app.model.WorkedDay;

class DayClickListener implements View.OnClickListener {
    final DayEditPresenter presenter;
    final WorkedDay day;

    DayClickListener(DayEditPresenter presenter, WorkedDay day) {
        this.presenter = presenter;
        this.day = day;
    }

    @Override
    public void onClick(View v) {
        // Display the actions of the clicked day
        presenter.day = day;
        presenter.hasChanges = true;
        if (presenter.recyclerView != null) {
            presenter.setRecyclerView(presenter.recyclerView);
        }
        presenter.publish(presenter.day);
        presenter.onDataUpdated();
    }
}
