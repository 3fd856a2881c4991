/*
 * Keeps the ImportController in step with the Drive account stored in AppSettings. dataPath holds
 * the current account name, so each update can compare against it.
 */
package app.report;

import java.util.Observable;
import java.util.Observer;

import app.settings.AppSettings;

class UserChangeObserver implements Observer {
    final ImportController presenter;

    UserChangeObserver(ImportController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void update(Observable observable, Object data) {
        String account = AppSettings.getInstance().getGoogleDriveAccount();
        // With no account, the stored path and versions are cleared and observers are notified
        // with null.
        if (account == null) {
            this.presenter.dataPath = null;
            this.presenter.versions.clear();
            this.presenter.publish(null);
        } else if (!account.equals(this.presenter.dataPath)) {
            this.presenter.dataPath = account;
            this.presenter.active = true;
        }
    }
}
