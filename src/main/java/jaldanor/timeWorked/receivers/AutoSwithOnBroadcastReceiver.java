/*
 * Starts the Wi-Fi service when the broadcast arrives. It does so only if the service is not
 * already running and airplane mode is off; in every other case the receiver just logs and
 * returns.
 */
package jaldanor.timeWorked.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.AirplaneModeUtils;
import app.Logger;

import jaldanor.bralelio.service.WifiService;

public class AutoSwithOnBroadcastReceiver extends BroadcastReceiver {

    public static final Logger logger = new Logger("WifiTest", "wifitest_Log");

    private final String tag = "AutoSwithOnBroadcastRec";

    @Override
    public void onReceive(Context context, Intent intent) {

        android.util.Log.d(tag,"onReceive");

        // if airplane mode is not enabled
        if(!WifiService.isRunning() && !AirplaneModeUtils.isAirplaneModeOn(context)) {
            // Reaching here means both checks passed, so a second broadcast while the service runs
            // will not start it twice.
            WifiService.startService(context);
            logger.debug(tag, "WifiService ON");
        }

    }

}
