/*
 * Runnable that asks the owner to save zones with the captured context, passing false as the
 * second argument.
 */
package app.midavo;

import android.content.Context;

class ReloadZonesTask implements Runnable {

    final MidaVoManager owner;
    final Context context;

    ReloadZonesTask(MidaVoManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        owner.saveZones(context,false);
    }
}
