/*
 * Toolbar save action that asks the activity to save the zone, which closes the form once the
 * store accepts it.
 */
package jaldanor.gpszones.view;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final GpsZoneCreationActivity activity;

    SaveClickListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveZone();
    }
}
