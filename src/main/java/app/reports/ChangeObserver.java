/*
 * Observer that rebinds the edit-events fragment to a day whenever the change notification carries
 * a WorkedDay; any other payload, including null, is ignored.
 */
package app.reports;

import java.util.Observable;
import java.util.Observer;

import app.model.WorkedDay;

class ChangeObserver implements Observer {
    final EditEventsFragment fragment;

    ChangeObserver(EditEventsFragment editEventsFragment) {
        this.fragment = editEventsFragment;
    }

    @Override
    public void update(Observable observable, Object dataChanged) {
        if (dataChanged instanceof WorkedDay) {
            fragment.bindDay((WorkedDay) dataChanged);
        }
    }
}
