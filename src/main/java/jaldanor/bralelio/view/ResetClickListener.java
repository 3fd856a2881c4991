/*
 * View click handler that calls the fragment's onAddClick with a null position, reusing the add
 * path for a reset.
 */
package jaldanor.bralelio.view;

import android.view.View;

class ResetClickListener implements  View.OnClickListener {

    final BraleLioFragment zoneMonitor;

    ResetClickListener(BraleLioFragment zoneMonitor) {
        this.zoneMonitor = zoneMonitor;
    }

    @Override
    public void onClick(View view) {
        zoneMonitor.onAddClick(null);
    }
}
