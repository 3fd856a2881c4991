// Stand-in for com.google.firebase.crash.FirebaseCrash (not available here): logs to the Android log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private FirebaseCrash() {}

    public static void log(String message) {
        Log.w("FirebaseCrash", message);
    }
}
