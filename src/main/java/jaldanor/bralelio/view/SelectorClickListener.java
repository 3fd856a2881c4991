/*
 * Click handler that asks the selector activity to refresh its fragment; the clicked view is not
 * consulted.
 */
package jaldanor.bralelio.view;

import android.view.View;

class SelectorClickListener implements View.OnClickListener {

    final BraleLioSelectorActivity activity;

    SelectorClickListener(BraleLioSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshFragment();
    }
}
