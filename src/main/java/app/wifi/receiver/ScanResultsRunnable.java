/*
 * Runs on a background thread. It reads the latest scan results from the WifiManager that
 * WifiService holds statically, passes them to the BraleLioManager singleton, then asks
 * WifiService to log them.
 */
package app.wifi.receiver;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import jaldanor.bralelio.detect.BraleLioManager;
import jaldanor.bralelio.service.WifiService;

import java.util.List;

class ScanResultsRunnable implements Runnable {

    final ScanResultsReceiver receiver;

    ScanResultsRunnable(ScanResultsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        WifiManager wifiManager = WifiService.wifiManager;
        // Nothing happens if the manager is null or it returns no result list.
        if (wifiManager != null) {
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                BraleLioManager.getInstance().onScanResults(results);
                WifiService.logResults();
            }
        }
    }
}
