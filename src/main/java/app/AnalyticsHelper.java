/*
 * Writes usage events to the Android log under one fixed tag. Each public method picks an event
 * name or log level and hands the category and value on, and most go through logEvent. logEvent
 * formats a line such as "nfc: write = ok" at info level; logError and logException log at error
 * level instead.
 */
package app;

import android.app.Activity;
import android.util.Log;

/**
 * Records the app's usage events (category and value) in the log.
 */
public class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    /**
     * String concatenation turns a null category or value into the text "null" rather than
     * throwing.
     */
    private static void logEvent(String event, String category, String value) {
        Log.i(TAG, event + ": " + category + " = " + value);
    }

    public static void logButtonPress(String category, String value) {
        logEvent("button_press", category, value);
    }

    public static void logDriveEvent(String category, String value) {
        logEvent("google_drive", category, value);
    }

    public static void logGeofencing(String category, String value) {
        logEvent("geofencing", category, value);
    }

    public static void logInAppEvent(String category, String value) {
        logEvent("in_app_billing", category, value);
    }

    public static void logJiraEvent(String category, String value) {
        logEvent("jira", category, value);
    }

    public static void logNfcEvent(String category, String value) {
        logEvent("nfc", category, value);
    }

    public static void logNoCoins(String category, String value) {
        logEvent("no_coins", category, value);
    }

    public static void logPurchase(String item, boolean purchased) {
        // The flag becomes the value text, so a completed purchase logs "purchase: item = true".
        logEvent("purchase", item, String.valueOf(purchased));
    }

    public static void logError(String category, String message) {
        Log.e(TAG, "error: " + category + " = " + message);
    }

    public static void logException(String category, Throwable e) {
        // Passing the throwable makes the log entry include its stack trace.
        Log.e(TAG, "exception: " + category, e);
    }

    public static void setScreen(Activity activity, String screenName) {
        // The activity's simple class name becomes the category, so a null activity throws
        // NullPointerException here.
        logEvent("screen", activity.getClass().getSimpleName(), screenName);
    }

    public static void trackActivity(Activity activity) {
        logEvent("activity", "start", activity.getClass().getSimpleName());
    }
}
