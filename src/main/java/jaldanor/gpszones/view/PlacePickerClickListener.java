/*
 * Opens the place picker when the location row of GpsZoneCreationActivity is tapped.
 */
package jaldanor.gpszones.view;

import android.view.View;

class PlacePickerClickListener implements View.OnClickListener {
    final GpsZoneCreationActivity activity;

    PlacePickerClickListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPlacePicker();
    }
}
