package app.belmevio;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system location settings. The activity comes from the presenter's weak reference and
 * is read only at click time.
 */
class LocationSettingsClickListener implements DialogInterface.OnClickListener {


    final GpsZonesPresenter owner;

    /**
     * Instantiates a new location settings click listener.
     *
     * @param owner the presenter holding the activity
     */
    LocationSettingsClickListener(GpsZonesPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.activityRef.get().startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        dialogInterface.dismiss();
    }

}
