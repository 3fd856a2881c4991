/*
 * Controls the banner ad on one screen and lets the user pay coins, or watch a rewarded ad, to
 * hide ads for a time. initializeAds stores the remove-ads button, the banner and its frame, then
 * reuses or loads a banner through the AdManager singleton and sets visibility from the
 * CoinsManager grace period. The dialog from showRemoveAdsDialog passes each choice to a listener
 * that holds this controller. purchaseRemoveAds then spends coins, records the no-ads deadline in
 * AppSettings and hides the banner views.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import app.AdManager;
import app.AnalyticsHelper;
import app.ViewUtils;
import app.reports.AdsWillBeShownFragment;
import app.settings.AppSettings;
import app.settings.CoinsManager;
import app.settings.RemoteConfigManager;
import jaldanor.studyTime.R;

@SuppressWarnings("WeakerAccess")
public class AdsController {

    private static final String LOG_TAG = "h";
    View removeAdsView;
    private AdView adView;
    private ViewGroup adContainer;
    private View bannerFrame;
    WeakReference<FragmentActivity> activityRef;

    public AdsController(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void removeAdsForDays(int iDais) {
        Log.d(LOG_TAG, String.format("removeAdsDuringDays() [iDais=%d]", iDais));
        // Ads stay hidden until the start of the day, the given number of days from today
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Example: called at 15:30 with 2, the deadline falls at the start of the day after
        // tomorrow, so ads stay off for the rest of today and all of tomorrow; with 0 it is the
        // start of today, which has already passed.
        calendar.add(Calendar.DAY_OF_YEAR, iDais);
        AppSettings.getInstance().setNoAdsUntil(calendar.getTimeInMillis());
        AdManager.getInstance().dismissAds2();
    }

    void showCoinsDialog(View view) {
        FragmentActivity currentActivity = activityRef.get();
        // The dialog is shown only while the activity is resumed and not finishing, because
        // showing a dialog fragment after the state is saved makes the fragment transaction throw.
        if (!currentActivity.isFinishing() && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            AdsWillBeShownFragment.newInstance(
                            currentActivity.getString(R.string.coins).replaceAll(":", ""),
                            currentActivity.getString(R.string.coinsDescription),
                            true).
                    show(activityRef.get().getSupportFragmentManager(), AdsWillBeShownFragment.class.getSimpleName());
        }
    }

    /**
     * Spends the coins first and changes nothing else unless that succeeds, then returns whether
     * they were spent. On success it hides the banner and the remove-ads button and zeroes the
     * frame's spacing; on failure it shows a toast and then a message on how to get coins.
     */
    final boolean purchaseRemoveAds(int iDays, int iCoinsToSpend) {
        boolean result = CoinsManager.getInstance().spendCoins2(iCoinsToSpend);
        if (result) {
            removeAdsForDays(iDays);
            Toast.makeText(activityRef.get(), R.string.adsRemovedOk, Toast.LENGTH_LONG).show();

            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (removeAdsView != null) {
                removeAdsView.setVisibility(View.GONE);
            }
            resetBannerMargins();
        } else {
            Toast.makeText(activityRef.get(), R.string.adsRemovedError, Toast.LENGTH_LONG).show();
            DialogHelper.showMessageRes(R.string.noCoins, R.string.howGetCoins, activityRef.get());
        }
        return result;
    }

    /**
     * Swaps the given placeholder for the banner AdManager already holds, moving that banner into
     * the container and making it adView. It returns false, leaving adView unchanged, when an
     * argument or the container is null, when AdManager has no banner or when the move fails, so
     * the caller can load a new banner.
     */
    private boolean attachAdView(AdView bannerAdView) {
        if (bannerAdView != null && adContainer != null) {
            AdManager adManager = AdManager.getInstance();
            if (adManager.hasBannerView()) {
                adContainer.removeView(bannerAdView);
                bannerAdView = adManager.getBannerView();
                boolean bRet = ViewUtils.moveView(bannerAdView, adContainer);
                if (bRet) {
                    this.adView = bannerAdView;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Outside the grace period the preference stays enabled with the general description. Inside
     * it, the preference is disabled and its summary fills the adsUnlockedDais pattern with the
     * days left, so 3 days left puts 3 into that text.
     */
    static void updateRemoveAdsPreference3(Preference pref, Activity currentActivity) {
        if (pref == null) {
            return;
        }
        try {
            String sAdsText = currentActivity.getString(R.string.removeAdsDescription);

            boolean bEnabled = true;
            if (CoinsManager.getInstance().isInGracePeriod()) {
                int iDays = CoinsManager.getInstance().getDaysLeft();
                sAdsText = String.format(currentActivity.getString(R.string.adsUnlockedDais), iDays);
                bEnabled = false;
            }

            pref.setEnabled(bEnabled);
            pref.setSummary(sAdsText);
        } catch (Exception e) {
            e.printStackTrace();
            String sLogMessage = "updateRemoveAdsPreference() Error: " + e.getMessage();
            Log.e(LOG_TAG, sLogMessage);
            AnalyticsHelper.logException("updateRemoveAdsPreference", e);
        }
    }

    final void updateCoinsLabel(final View view) {
        if (view != null) {
            TextView textViewCoins = view.findViewById(R.id.textViewCoins);
            if (textViewCoins != null) {
                // Adding the count to an empty string turns it into text; passing a bare int to
                // setText would be read as a resource id.
                textViewCoins.setText("" + CoinsManager.getInstance().getCoins());
            }
        }
    }

    private void resetBannerMargins() {
        if (bannerFrame != null) {
            bannerFrame.setPadding(0, 0, 0, 0);
            // The frame's layout params must be RelativeLayout.LayoutParams, or this cast throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    bannerFrame.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Shows or hides the banner's parent rather than the banner itself, so the whole ad area
     * changes. Only outside the grace period does the remove-ads button get a click listener and
     * the current coin count; during the grace period that button is left as it is.
     */
    private void refreshAdVisibility() {
        if (!CoinsManager.getInstance().isInGracePeriod()) {
            if (adView != null) {
                View parent = (View) adView.getParent();
                parent.setVisibility(View.VISIBLE);
            }
            if (removeAdsView != null) {
                removeAdsView.setOnClickListener(new ViewClickListener(this));
                updateCoinsLabel(removeAdsView);
            }
        } else {
            if (adView != null) {
                View parent = (View) adView.getParent();
                parent.setVisibility(View.GONE);
            }
        }
    }
    public void loadAds() {
        AdManager.getInstance().loadInterstitialAd2();
        Toast.makeText(activityRef.get(), R.string.loading, Toast.LENGTH_SHORT).show();
    }

    public void showRemoveAdsDialog(final Preference pref) {
        final Activity currentActivity = activityRef.get();
        final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        String sCoin = currentActivity.getString(R.string.coin);
        // Remote config decides whether the short option is earned with a rewarded ad or paid for
        // with coins. In the rewarded case the ad starts loading now, before the dialog is shown.
        boolean bAdsToRemoveAds = RemoteConfigManager.getInstance().isRewardedAdsToRemoveAds();
        String sDay;
        if (bAdsToRemoveAds) {
            sDay = currentActivity.getString(R.string.removeAdsRewarded);
            String rewardedAdId = currentActivity.getString(R.string.admob_id_rewarded);
            AdManager.getInstance().loadRewardedAd(currentActivity, rewardedAdId);
        } else {
            // The button labels carry fixed prices: 2 coins for the day option and 7 for the week.
            sDay = String.format(currentActivity.getString(R.string.removeAdsForADay), "2" + sCoin);
        }
        String sWeek = String.format(currentActivity.getString(R.string.removeAdsForAWeek), "7" + sCoin);

        builder.setCancelable(true)
                .setPositiveButton(sDay, new RemoveAdsDayListener(this, bAdsToRemoveAds, currentActivity, pref))
                .setNeutralButton(sWeek, new RemoveAdsWeekListener(this, pref, currentActivity))
                .setNegativeButton(R.string.forever, new RemoveAdsForeverListener(this, currentActivity))
        ;

        AlertDialog dialog = builder.create();
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle(currentActivity.getString(R.string.removeAds));
        dialog.setMessage(currentActivity.getString(R.string.removeAdsDescription));

        dialog.show();
    }

    public void initializeAds(final View viewRemoveAds, AdView bannerAdView, View viewBannerFrame) {
        Log.d(LOG_TAG, "initializeAdds()");
        this.adView = bannerAdView;
        if (adView != null) {
            // The container is the banner's parent as it stands now, taken before any banner is
            // moved into or out of it.
            adContainer = ((ViewGroup) adView.getParent());
        }
        removeAdsView = viewRemoveAds;
        this.bannerFrame = viewBannerFrame;
        AdManager mgr = AdManager.getInstance();
        if (!CoinsManager.getInstance().isInGracePeriod()) {
            // Outside the grace period a new load starts only when a banner was passed in and
            // AdManager had none to attach. The banner that was passed in is then handed to
            // AdManager to load into.
            if (bannerAdView != null && !attachAdView(bannerAdView)) {
                String interstitialAdId = activityRef.get().getString(R.string.admob_id_intersticial);
                mgr.initAds(activityRef.get(), interstitialAdId, bannerAdView);
                mgr.loadBannerAd();
            }
        }
        refreshAdVisibility();
        mgr.setCallback(new AdListener2(this));
        if (CoinsManager.getInstance().isInGracePeriod()) {
            resetBannerMargins();
        }
    }

    public void onPause() {
    }

    public void refreshBanner() {
        AdManager adManager = AdManager.getInstance();
        // This local adView hides the field of the same name; attachAdView updates the field only
        // when the move succeeds.
        AdView adView = adManager.getBannerView();
        attachAdView(adView);
        refreshAdVisibility();
    }
}
