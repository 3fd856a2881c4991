/*
 * Wraps Firebase Remote Config in a lazily created singleton. The constructor applies settings
 * with developer mode off and loads in-app defaults from an XML resource, so the getters return
 * those defaults until a fetch has been activated. fetchRemoteConfig starts an asynchronous fetch
 * tied to the given activity. The completion listener activates fetched values, and the failure
 * listener only logs. Each getter reads one key by name from the active values.
 */
package app.settings;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import jaldanor.studyTime.R;

public class RemoteConfigManager {

    private static RemoteConfigManager instance;
    private static final String TAG = "Va";
    /**
     * Key names must match the remote template and the defaults XML exactly. A key missing from
     * both reads as false or 0.
     */
    private static final String bShowAds = "bShowAds";
    private static final String bShowAdsEndDayDirectly = "bShowAdsEndDayDirectly";
    private static final String iDaysToShowAddsEndingDay = "iDaysToShowAddsEndingDay";
    private static final String iDaysWithNoAds = "iDaysWithNoAds";
    private static final String rewardedAdsToRemoveAds = "rewardedAdsToRemoveAds";
    private static final String showMainRemoveAdsButton = "showMainRemoveAdsButton";
    private static final String bShowAdsOnWeekend = "bShowAdsOnWeekend";
    private static final String iDaysBeforeRemindRankApp = "iDaysBeforeRemindRankApp";
    private static final String iDaysBeforeRemindContribution = "iDaysBeforeRemindContribution";

    /**
     * Package-private so that the completion listener can activate fetched values on it.
     */
    FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings config = builder.build();
        remoteConfig.setConfigSettings(config);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public void fetchRemoteConfig(Activity activity) {
        // One hour, in seconds, as FirebaseRemoteConfig.fetch expects.
        long cacheExpiration = 3600L;
        // With the constructor's settings, developer mode is off here, so the one-hour cache
        // applies.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
            // retrieve values from the service.
            cacheExpiration = 0L;
        }

        // Passing the activity scopes both listeners to it, so they are removed when the activity
        // stops.
        remoteConfig.fetch(cacheExpiration).addOnFailureListener(activity, new RemoteConfigFailureListener(this))
                .addOnCompleteListener(activity, new RemoteConfigSuccessListener(this));
    }

    public long getDaysBeforeRemindContribution() {
        return remoteConfig.getLong(iDaysBeforeRemindContribution);
    }

    public long getDaysBeforeRemindRankApp() {
        return remoteConfig.getLong(iDaysBeforeRemindRankApp);
    }

    public long getDaysToShowAdsEndingDay() {
        return remoteConfig.getLong(iDaysToShowAddsEndingDay);
    }

    public long getDaysWithNoAds() {
        return remoteConfig.getLong(iDaysWithNoAds);
    }

    public boolean isRewardedAdsToRemoveAds() {
        return remoteConfig.getBoolean(rewardedAdsToRemoveAds);
    }

    public boolean shouldShowAds() {
        return remoteConfig.getBoolean(bShowAds);
    }

    public boolean shouldShowAdsEndDayDirectly() {
        return remoteConfig.getBoolean(bShowAdsEndDayDirectly);
    }

    public boolean shouldShowAdsOnWeekend() {
        return remoteConfig.getBoolean(bShowAdsOnWeekend);
    }

    public boolean shouldShowMainRemoveAdsButton() {
        return remoteConfig.getBoolean(showMainRemoveAdsButton);
    }

    /**
     * Package-private so the listener classes log under the same tag.
     */
    static String getTag() {
        return TAG;
    }

}
