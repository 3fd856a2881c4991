package app;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.settings.CoinsManager;

/**
 * The app's own ad handling, one shared instance: the banner, the interstitial shown at the end of
 * the day and the rewarded video that buys a day without ads. Banner and interstitial are loaded
 * only outside the coins grace period.
 */
public class AdManager {

    public interface InterstitialCallback {
        void onAdReady();
        void onAdDismissed();
    }

    public interface RewardCallback {
        void onReward(String type, int amount);
    }

    private static AdManager instance;
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialCallback callback;
    private RewardCallback rewardCallback;

    private AdManager() {}

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Keeps the banner; a loaded banner makes the callback's onAdReady run. The interstitial is shown
     * as soon as it has loaded, and its closing runs onAdDismissed.
     */
    public void initAds(Activity activity, String interstitialAdId, AdView banner) {
        bannerView = banner;
        bannerView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                if (callback != null) callback.onAdReady();
            }
        });
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitialAdId);
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                interstitialAd.show();
            }
            @Override public void onAdClosed() {
                if (callback != null) callback.onAdDismissed();
            }
        });
    }

    public boolean hasBannerView() {
        return bannerView != null;
    }

    public AdView getBannerView() {
        return bannerView;
    }

    public void loadBannerAd() {
        if (bannerView != null && !CoinsManager.getInstance().isInGracePeriod()) {
            bannerView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void loadInterstitialAd2() {
        if (interstitialAd != null && !CoinsManager.getInstance().isInGracePeriod()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void loadRewardedAd(Activity activity, String rewardedAdId) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() {}
            @Override public void onRewarded(RewardItem reward) {
                if (rewardCallback != null) rewardCallback.onReward(reward.getType(), reward.getAmount());
            }
            @Override public void onRewardedVideoAdClosed() {}
        });
        rewardedVideoAd.loadAd(rewardedAdId, new AdRequest.Builder().build());
    }

    /**
     * Returns false when no rewarded video has loaded yet.
     */
    public boolean showRewardedVideo() {
        if (rewardedVideoAd == null || !rewardedVideoAd.isLoaded()) {
            return false;
        }
        rewardedVideoAd.show();
        return true;
    }

    /**
     * Hides the banner once the ads are off.
     */
    public void dismissAds2() {
        if (bannerView != null && CoinsManager.getInstance().isInGracePeriod()) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public void setCallback(InterstitialCallback callback) {
        this.callback = callback;
    }

    public void setRewardCallback(RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }
}
