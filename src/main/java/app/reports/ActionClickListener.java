package app.reports;

import android.view.View;

/**
 * Delegates the click to the fragment's refreshEvents().
 */
class ActionClickListener implements View.OnClickListener {
    final EditEventsFragment fragment;

    ActionClickListener(EditEventsFragment editEventsFragment) {
        this.fragment = editEventsFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.refreshEvents();
    }
}
