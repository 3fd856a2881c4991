/*
 * Answers whether location services are on. On API 19 and newer it uses provider status or the
 * location-mode setting, and on older versions it uses the list of allowed providers.
 */
package app;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class LocationUtils {

    private static String TAG = "N";

    /**
     * On API 19 and newer, returns true when either the GPS or the network provider is enabled,
     * and false when no LocationManager is available. Before that, returns true when the
     * allowed-providers setting is non-empty, so "gps,network" gives true and an empty or missing
     * value gives false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            boolean isLocationEnabled = false;
            if (locationManager != null) {
                // getting GPS status
                boolean isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if(isGPSEnabled||isNetworkEnabled)
                    isLocationEnabled = true;
            }
            else
                isLocationEnabled = false;

            return isLocationEnabled;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);

        }
    }


    /**
     * Returns true only for high-accuracy or battery-saving mode, so device-only mode and off both
     * count as disabled. A missing setting is logged and leaves the mode at 0, the same as
     * LOCATION_MODE_OFF, which also reads as disabled. Below API 19 it falls back to
     * isLocationEnabled.
     */
    public static boolean isLocationModeEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean retValue = false;
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "isLocationProviderGeofencingAvailable() " + e);
            }

            if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ||
                    locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                retValue = true;
            } else {
                retValue = false;
            }

            return retValue;

        } else {
            return isLocationEnabled(context);
        }
    }

}
