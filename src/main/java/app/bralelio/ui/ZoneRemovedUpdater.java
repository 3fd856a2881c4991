/*
 * Saves BraleLioManager's zones after a removal. BraleLioPresenter.removeZone runs it off the main
 * thread through AsyncTask.execute, and it does nothing once the activity has been collected.
 */
package app.bralelio.ui;

import android.content.Context;

import jaldanor.bralelio.detect.BraleLioManager;

class ZoneRemovedUpdater implements Runnable {
    final BraleLioPresenter presenter;

    ZoneRemovedUpdater(BraleLioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Context context = presenter.activityRef.get();
        if (context != null) {
            BraleLioManager.getInstance().save(context, false);
        }
    }
}
