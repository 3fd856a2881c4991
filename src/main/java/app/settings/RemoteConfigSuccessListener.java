package app.settings;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class  RemoteConfigSuccessListener implements OnCompleteListener<Void> {

    final RemoteConfigManager config;

    RemoteConfigSuccessListener(RemoteConfigManager config) {
        this.config = config;
    }

    /**
     * Runs after every fetch. When the task is successful, the fetched values are activated; otherwise
     * only an error is logged.
     */
    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            config.remoteConfig.activateFetched();
        } else {
            Log.e(RemoteConfigManager.getTag(), "downloadRemoteConfig() onComplete NOT successfully: ");
        }
    }
}
