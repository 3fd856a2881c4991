/*
 * Logs failed remote configuration fetches under RemoteConfigManager's tag. It changes no state
 * and does not use the stored manager.
 */
package app.settings;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class RemoteConfigFailureListener implements OnFailureListener {

    final RemoteConfigManager config;

    RemoteConfigFailureListener(RemoteConfigManager config) {
        this.config = config;
    }

    @Override
    public void onFailure(Exception e) {
        Log.e(RemoteConfigManager.getTag(), "downloadRemoteConfig() error feching: " + e);
    }
}
