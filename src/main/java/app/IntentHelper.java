/*
 * Checks and requests runtime permissions and opens other apps or map views. The has* methods
 * compare the current grant state with PERMISSION_GRANTED. The request* methods each ask for a
 * single permission, and the answer reaches the activity's permission callback under the given
 * request code. launchApp and openMap return false instead of throwing when nothing can handle the
 * intent. buildStaticMapUrl only builds a string and starts nothing.
 */
package app;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

public class IntentHelper {

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestFineLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    public static void requestCoarseLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    public static void requestWriteStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details, because only whether the lookup succeeds
            // matters; NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app with that package; false when it is not installed. */
    public static boolean launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        activity.startActivity(intent);
        return true;
    }

    /** Shows the place in a map app, labelled; false when no app can show it. */
    public static boolean openMap(Activity activity, double latitude, double longitude, int radius, String label) {
        // Locale.US keeps "." as the decimal separator, so it cannot clash with the comma between
        // latitude and longitude; %f gives six decimals, e.g. 48.5 becomes "48.500000".
        String pos = String.format(Locale.US, "%f,%f", latitude, longitude);
        // A null label becomes empty, and the parentheses attach the label to the query point,
        // giving e.g. "geo:48.500000,2.300000?q=48.500000,2.300000(Home)".
        Uri uri = Uri.parse("geo:" + pos + "?q=" + pos + "(" + Uri.encode(label == null ? "" : label) + ")");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * URL of a static map image centred on the place, with a marker of the given color. The
     * system property maps.rootUrl names another map server.
     */
    public static String buildStaticMapUrl(double latitude, double longitude, int zoom, int width, int height, String color) {
        // "%%7C" emits a literal "%7C", the encoded "|" between marker color and position; the
        // root URL must end with "/" because the path is appended directly, e.g.
        // "...staticmap?center=1.000000,2.000000&zoom=15&size=300x200&markers=color:red%7C1.000000,2.000000".
        return System.getProperty("maps.rootUrl", "https://maps.googleapis.com/") + String.format(Locale.US, "maps/api/staticmap?center=%f,%f&zoom=%d&size=%dx%d&markers=color:%s%%7C%f,%f",
                latitude, longitude, zoom, width, height, Uri.encode(color), latitude, longitude);
    }
}
