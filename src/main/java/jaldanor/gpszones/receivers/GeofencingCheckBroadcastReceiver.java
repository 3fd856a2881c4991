/*
 * Checks whether location can be used and, if it cannot, posts the location-off notification.
 * Location counts as usable only with fine-location permission, a LocationManager, and at least
 * one of the GPS or network providers enabled.
 */
package jaldanor.gpszones.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import app.IntentHelper;
import app.Logger;
import app.settings.AppSettings;

import jaldanor.gpszones.service.GeofencingService;

public class GeofencingCheckBroadcastReceiver extends BroadcastReceiver
{
    private final String TAG = GeofencingCheckBroadcastReceiver.class.getSimpleName();
    public static final Logger LOG = new Logger("GeofencingTest", "autodetectCheck_Log");

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LOG.debug(TAG,"onReceive");
        // Settings must be loaded before showLocationOffNotification reads the alarm sound and
        // writes the disabled-by-user flag.
        if (!AppSettings.getInstance().hasPreferences()) AppSettings.getInstance().initPreferences(context);

        // Stays false when permission is missing or no LocationManager is returned, so both of
        // those cases also notify.
        boolean isServiceActive=false;
        if( IntentHelper.hasFineLocationPermission(context)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager!=null) {
                boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isGpsProviderEnabled==false && isNetworkProviderEnabled==false)
                    isServiceActive = false;
                else
                    isServiceActive=true;
            }
        }

        if (!isServiceActive) {
            LOG.debug(TAG,"service not active, shoing notification");
            // This also sets the disabled-by-user flag, which makes the recover receiver only
            // clear pending alarms.
            GeofencingService.showLocationOffNotification(context);
        } else {
            LOG.debug(TAG,"service is active");
        }
    }
}
