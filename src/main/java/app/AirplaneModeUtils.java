/*
 * Reads the device's airplane-mode setting as a boolean.
 */
package app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class AirplaneModeUtils {
    @SuppressLint("NewApi")
    public static boolean isAirplaneModeOn(Context context) {
        // Before API 17 the flag lives in Settings.System and later in Settings.Global. A missing
        // value defaults to 0, which reads as off.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0
                : Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
