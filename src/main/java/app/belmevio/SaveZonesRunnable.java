package app.belmevio;

import android.content.Context;

import app.midavo.MidaVoManager;

/**
 * Saves all zones off the UI thread. The context is held strongly until the run completes.
 */
class SaveZonesRunnable implements Runnable {

    final GpsZonesPresenter owner;
    final Context context;

    /**
     * Instantiates a new save zones runnable.
     *
     * @param owner the presenter that started the save
     * @param context the context used to save the zones
     */
    SaveZonesRunnable(GpsZonesPresenter owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        MidaVoManager.getInstance().saveZones(context, false);
    }
}
