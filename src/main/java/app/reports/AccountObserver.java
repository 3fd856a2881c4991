/*
 * Observer that answers every notification from the import controller by having the owning
 * versions dialog redraw its account text and version list; the payload is ignored.
 */
package app.reports;

import java.util.Observable;
import java.util.Observer;

class AccountObserver implements Observer {
    final DriveFileVersionsFragment fragment;

    AccountObserver(DriveFileVersionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {
        fragment.showAccountData();
    }
}
