/*
 * Wraps a result callback for WorkedTimeStore work. A true result notifies the store's day
 * observers before forwarding to the wrapped callback, and an error clears the store's fetching
 * flag before forwarding.
 */
package app.settings;

import app.ResultCallback2;

class NotifyingCallback implements ResultCallback2<Boolean> {
    final ResultCallback2 callback;
    final WorkedTimeStore owner;

    NotifyingCallback(WorkedTimeStore workedTimeStore, ResultCallback2 w) {
        owner = workedTimeStore;
        this.callback = w;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            owner.dayObservers.setChanged();
            owner.dayObservers.notifyObservers();
        }
        callback.onResult(result);
    }

    @Override
    public void onError(Exception ex) {
        owner.fetching = false;
        callback.onError(ex);
    }
}
