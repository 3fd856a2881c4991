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
     * Runs after every fetch. When `task.e()` is true, `remoteConfig.a()` is called; otherwise
     * only an error is logged.
     */
    @Override
    public void onComplete(Task<Void> task) {
        if (task.e()) {
            config.remoteConfig.a();
        } else {
            Log.e(RemoteConfigManager.getTag(), "downloadRemoteConfig() onComplete NOT successfully: ");
        }
    }
}
