package app;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    /** True when a service of the given class name runs in this app. */
    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) return true;
        }
        return false;
    }
}
