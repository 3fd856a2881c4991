/*
 * Positive-button handler of the no-zones dialog: opens the Wi-fi zone management screen in
 * MainActivity from the presenter's activity, so the user can create a zone.
 */
package app.bralelio.ui;

import android.content.DialogInterface;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;

class OpenZonesSettingsListener implements DialogInterface.OnClickListener {
    final BraleLioPresenter presenter;

    OpenZonesSettingsListener(BraleLioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.navigateTo(
                presenter.activityRef.get(),
                R.id.nav_manage_zones_wifi, null, false);
    }
}
