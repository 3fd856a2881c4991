/*
 * Saves every zone of MidaVoManager on a background thread and reads the presenter's activity only
 * when run; any exception is logged under the presenter's tag rather than thrown.
 */
package app.belmevio;

import android.content.Context;
import android.util.Log;

import app.midavo.MidaVoManager;

class SaveZonesTask implements Runnable {

    final GpsZonesPresenter owner;


    SaveZonesTask(GpsZonesPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            Context context = owner.activityRef.get();
            MidaVoManager.getInstance().saveZones(context, false);
        } catch (Exception e) {
            Log.e(GpsZonesPresenter.LOG_TAG, "saveMidaVoAsync()" + e);
        }
    }
}
