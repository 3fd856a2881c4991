package com.google.firebase.remoteconfig;

/** Test helper: sets what the remote config stand-in serves, and forgets its state between tests. */
public final class TestRemoteConfig {
    private TestRemoteConfig() {
    }

    public static void serve(String key, String value) {
        FirebaseRemoteConfig.served.put(key, value);
    }

    public static void reset() {
        FirebaseRemoteConfig.served.clear();
        FirebaseRemoteConfig.instance = null;
    }
}
