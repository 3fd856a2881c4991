/*
 * On each broadcast it starts a new thread running ScanResultsRunnable, and it ignores the
 * intent's contents.
 */
package app.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScanResultsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new ScanResultsRunnable(this)).start();
    }

}
