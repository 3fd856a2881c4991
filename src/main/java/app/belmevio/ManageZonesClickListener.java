package app.belmevio;

import android.content.DialogInterface;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;

/**
 * Opens the GPS zones management screen when the no-zones dialog's positive button is pressed.
 */
class ManageZonesClickListener implements DialogInterface.OnClickListener {
    final GpsZonesPresenter owner;

    /**
     * Instantiates a new Manage zones click listener.
     *
     * @param owner the presenter holding the activity
     */
    ManageZonesClickListener(GpsZonesPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.navigateTo(owner.activityRef.get(), R.id.nav_manage_zones_gps, null, false);
    }

}
