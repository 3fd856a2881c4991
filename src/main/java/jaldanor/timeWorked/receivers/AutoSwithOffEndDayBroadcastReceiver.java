/*
 * Stops the Wi-Fi service if it is running, then looks up today's worked day. When that day exists
 * and has no open actions, it cancels notification 1. The two steps are independent: the
 * notification check runs even when the service was already stopped.
 */
package jaldanor.timeWorked.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.Logger;
import app.model.WorkedDay;
import app.settings.NotificationHelper;
import app.settings.WorkedTimeStore;

import jaldanor.bralelio.service.WifiService;

public class AutoSwithOffEndDayBroadcastReceiver extends BroadcastReceiver {

    public static final Logger logger = new Logger("WifiTest", "wifitest_Log");

    private final String tag = "AutoSwithOffBroadcast..";

    @Override
    public void onReceive(Context context, Intent intent) {

        android.util.Log.d(tag, "onReceive");

        // switch off wifiservice
        if(WifiService.isRunning()) {
            WifiService.stopService(context);
            logger.debug(tag, "WifiService OFF");
        }

        // check today's worked time
        WorkedDay workedNow = WorkedTimeStore.getInstance().getTodayWorkedDay(null);
        if(workedNow!=null) {
            // cancel notification 1 when no actions are open
            if (!workedNow.hasOpenActions()) {
                // Cancelling happens only when nothing is still open, so a notification tied to an
                // open action survives the end-of-day broadcast.
                NotificationHelper.getInstance().cancelNotification(context, 1);
            }
        }
    }

}
