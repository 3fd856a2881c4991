/*
 * Stops the Wi-Fi service when this broadcast arrives. Only when the service was actually running
 * does it also post a lights notification, whose tap reopens the splash screen without loading an
 * ad. onReceive checks isRunning first, so a repeat broadcast after the service has stopped does
 * nothing and posts no second notification. buildSplashIntent supplies the intent launched from
 * the notification.
 */
package jaldanor.timeWorked.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import app.Logger;
import app.settings.NotificationHelper;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.SplashActivity;
import jaldanor.bralelio.service.WifiService;

public class AutoSwithOffBatteryLowBroadcastReceiver extends BroadcastReceiver {

    public static final Logger logger = new Logger("WifiTest", "wifitest_Log");

    private final String tag = AutoSwithOffBatteryLowBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        android.util.Log.d(tag, "onReceive");

        // switch off wifiservice
        if(WifiService.isRunning()) {
            // The stop happens before the notification is built, so the message only reports a
            // stop that was actually requested.
            WifiService.stopService(context);

            // notify user
            String sMsg = context.getString(R.string.batteryLowWifiOff);
            String titulo = context.getString(R.string.app_name);

            // The title is the app name and the text is the battery-low string. The colour
            // resource sets the lights colour, and the last argument picks the channel type.
            NotificationHelper.getInstance().showLightsNotification(context,
                    titulo,
                    sMsg,
                    4478310,
                    "Default",
                    buildSplashIntent(context),
                    ContextCompat.getColor(context, R.color.notiLights),
                    R.mipmap.ic_launcher,
                    null,
                    NotificationHelper.NotificationChannelType.autodetection_wifi);

            logger.debug(tag, "WifiService OFF");
        }
    }

    /** Build Intent to start app from notification */
    private Intent buildSplashIntent(Context context) {

        Intent onClickIntentSplash = new Intent(context, SplashActivity.class);
        onClickIntentSplash.putExtra("loadAd", false); // to not load ad from splash
        // setFlags replaces any flags already on the intent, so it must come before addFlags.
        // REORDER_TO_FRONT brings an existing SplashActivity instance forward instead of stacking
        // a new one.
        onClickIntentSplash.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // SINGLE_TOP keeps a new instance from being created when the splash screen is already on
        // top.
        onClickIntentSplash.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return onClickIntentSplash;
    }
}
