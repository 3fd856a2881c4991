/*
 * Keeps the edit-events fragment from construction, so the help it shows always belongs to that
 * fragment.
 */
package app.reports;

import android.view.View;

/**
 * Delegates the click to the fragment's showDayTypeHelp().
 */
class DayTypeClickListener implements View.OnClickListener {
    final EditEventsFragment fragment;

    DayTypeClickListener(EditEventsFragment editEventsFragment) {
        this.fragment = editEventsFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDayTypeHelp();
    }
}
