/*
 * Relays Boolean notifications from an Observable to MidaVoFragment.onServiceStateChanged for its
 * owner; null or non-Boolean data is ignored.
 */
package jaldanor.gpszones.view;

import java.util.Observable;
import java.util.Observer;

class ValueObserver implements Observer {
    final MidaVoFragment owner;

    ValueObserver(MidaVoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null || !(data instanceof Boolean)) {
            return;
        }
        MidaVoFragment.onServiceStateChanged(owner, (Boolean) data);
    }
}
