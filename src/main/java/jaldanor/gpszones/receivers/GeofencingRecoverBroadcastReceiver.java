/*
 * Handles the recover alarm: when location was lost and a provider is back, it loads zones if
 * needed and re-registers geofences. If the user disabled the service it only clears pending
 * alarms, and it does nothing when today is not covered by autodetection.
 */
package jaldanor.gpszones.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import app.IntentHelper;
import app.Logger;
import app.settings.AppSettings;
import app.settings.WorkedTimeStore;
import app.midavo.MidaVoManager;

public class GeofencingRecoverBroadcastReceiver extends BroadcastReceiver
{
    private final String TAG = GeofencingRecoverBroadcastReceiver.class.getSimpleName();
    public static final Logger LOG = new Logger("GeofencingTest", "autodetectCheck_Log");

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LOG.debug(TAG,"onReceive");
        // The flags read below come from these settings, so they are loaded first.
        if (!AppSettings.getInstance().hasPreferences()) AppSettings.getInstance().initPreferences(context);

        // Checked first, so a pending recovery is ignored while the disabled flag is set;
        // showLocationOffNotification sets it to true.
        if( AppSettings.getInstance().isLocationServiceDisabledByUser() ) {
            // service disabled by the user: only clear the pending alarms
            MidaVoManager.getInstance().removePendingAlarms(context);

        } else if( AppSettings.getInstance().isLocationServicePendingToRecover() && IntentHelper.hasFineLocationPermission(context) && (AppSettings.getInstance().isAutodetectionZonesAllDays() || WorkedTimeStore.getInstance().isWorkingToday(context) )) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager!=null) {
                boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Either provider being enabled is enough to try recovery; with both off nothing
                // happens and the pending flag is left as is.
                if (isGpsProviderEnabled || isNetworkProviderEnabled) {
                    // Zones are loaded first when MidaVoManager reports them not loaded, before
                    // they are counted.
                    if(!MidaVoManager.getInstance().isLoaded())
                        MidaVoManager.getInstance().loadZones(context);

                    LOG.debug(TAG,"updating geofences to revocer from state");
                    if (MidaVoManager.getInstance().countActiveZones()>0)
                        MidaVoManager.getInstance().updateGeofences(context,false,false);
                }
            }
        } else {
            // Also reached when no recovery is pending, though the log names only the day and the
            // permission.
            LOG.debug(TAG,"not having to work today or GPS permission not granted");
        }
    }
}
