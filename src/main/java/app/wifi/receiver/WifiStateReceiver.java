/*
 * On a broadcast, logs the call and stops WifiService if it is running while Wi-Fi is switched
 * off. A null WifiManager leaves the service running, and a service that is not running is left
 * alone.
 */
package app.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import jaldanor.bralelio.service.WifiService;

public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiService.wifiLogger.debug("WifiChangeStatusReceiver", "WifiChangeStatusReceiver.onReceive();");

        if (WifiService.isRunning()) {
            WifiManager wifiManager = WifiService.wifiManager;
            if (wifiManager != null && !wifiManager.isWifiEnabled()) {
                WifiService.stopService(context);
            }
        }
    }

}
