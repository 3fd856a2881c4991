// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo (not available here).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) { this.settings = settings; }

    public FirebaseRemoteConfigSettings getConfigSettings() { return settings; }
}
