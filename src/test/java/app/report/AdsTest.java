/*
 * Robolectric tests for the ads, coins and in-app purchase rules as seen from MainActivity. Each
 * test starts from a reset store, unpaid test billing and reset remote config, usually with the
 * first launch pushed 30 days back so the free period is over. The helpers drive the removeAds
 * button, the AdsWillBeShownFragment dialog and the removeAds preference, and the asserts read
 * stored values such as iCoins and lTimeNoAdsUntil as well as the banner's visibility.
 */
package app.report;

import static jaldanor.timeWorked.AppRun.press;
import static jaldanor.timeWorked.AppRun.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.google.firebase.remoteconfig.TestRemoteConfig;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.InAppBillingManager;
import app.settings.AppSettings;
import app.settings.CoinsManager;
import app.settings.RemoteConfigManager;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
        // setUp also runs tearDown so a remote value served or an item paid by an earlier test is
        // gone before this one.
        tearDown();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.finish();
        TestRemoteConfig.reset();
        TestBilling.unpaid();
    }

    /** Sets the stored first launch the given number of days back. */
    private static void firstLaunch(int daysAgo) {
        Calendar first = Calendar.getInstance();
        // Subtracting whole days keeps the time of day; 30 days back lies well past the 7-day
        // grace checked in graceAndCoinRules.
        first.add(Calendar.DAY_OF_YEAR, -daysAgo);
        stored().edit().putLong("_dtTimeFirstTimeAppInit", first.getTimeInMillis()).commit();
    }

    private static MainActivity startPastGrace() {
        firstLaunch(30);
        return AppRun.start();
    }

    private static Dialog coinsDialog(MainActivity main) {
        main.findViewById(R.id.removeAds).performClick();
        // Running the posted work first makes the dialog fragment exist before it is looked up by
        // its tag.
        AppRun.idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AdsWillBeShownFragment")).getDialog();
    }

    /** The remove-ads dialog, from the removeAds preference of the main settings. */
    private static AlertDialog removeAdsDialog(MainActivity main) {
        AppRun.clickPreference(AppRun.openSettings(main), "removeAds");
        // Relies on the preference's dialog being the one shown last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Jobs 31, 32: past the grace period the banner shows; a closed interstitial earns a coin; a day for 2 coins hides the ads until midnight. */
    @Test
    public void bannerShowsAndCoinsBuyADayWithoutAds() {
        MainActivity main = startPastGrace();
        TextView banner = main.findViewById(R.id.adView);
        TextView coins = main.findViewById(R.id.textViewCoins);
        assertTrue(banner.isShown());
        assertEquals("Ad", banner.getText().toString());
        assertTrue(main.findViewById(R.id.removeAds).isShown());
        // One coin is already there at the start, before any ad is watched.
        assertEquals("1", coins.getText().toString());

        coinsDialog(main).findViewById(R.id.button_fragment_ads_will_be_show_continue).performClick();
        AppRun.idle();
        ShadowDialog.getLatestDialog().dismiss(); // the interstitial closed
        AppRun.idle();
        // The coin arrives after the interstitial is dismissed: 1 + 1 = 2.
        assertEquals("2", coins.getText().toString());

        coinsDialog(main).findViewById(R.id.button_fragment_ads_will_be_show_remove_ads).performClick();
        AppRun.idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // Buying the day spends both coins, 2 - 2 = 0; the default -1 would show the key missing.
        assertEquals(0, stored().getInt("iCoins", -1));
        assertFalse(banner.isShown());
        Calendar until = Calendar.getInstance();
        until.setTimeInMillis(stored().getLong("lTimeNoAdsUntil", 0));
        long left = until.getTimeInMillis() - System.currentTimeMillis();
        // The no-ads time must lie ahead of now, at most 86,400,000 ms (24 hours) away and at hour
        // 0, that is the next midnight.
        assertTrue(left > 0 && left <= 86400000L && until.get(Calendar.HOUR_OF_DAY) == 0);
    }

    /** Job 31: a reminder's notification (extra loadAd) shows an interstitial; closing it earns a coin. */
    @Test
    public void reminderNotificationShowsAnInterstitial() {
        firstLaunch(30);
        // The loadAd extra is what a notification's launch intent carries, as the alarm test in
        // DayEditTest checks.
        AppRun.start(new android.content.Intent().putExtra("loadAd", true));
        // Searches the shown dialogs for one whose views hold the text "Interstitial ad"; finding
        // none fails the test.
        Dialog ad = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains("Interstitial ad"))
                .findFirst().orElseThrow(AssertionError::new);
        ad.dismiss();
        AppRun.idle();
        // The starting coin plus the one from the closed interstitial: 1 + 1 = 2.
        assertEquals(2, stored().getInt("iCoins", -1));
    }

    /** Jobs 32, 34: a remote value makes the day cost a rewarded video; watching it hides the ads, coins kept. */
    @Test
    public void remoteConfigOffersTheRewardedVideo() {
        // Served before the start so the value is in place when the app reads its config.
        TestRemoteConfig.serve("rewardedAdsToRemoveAds", "true");
        MainActivity main = startPastGrace();
        AlertDialog dialog = removeAdsDialog(main);
        assertEquals(main.getString(R.string.removeAdsRewarded), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().dismiss(); // the video watched
        AppRun.idle();
        assertTrue(CoinsManager.getInstance().isInGracePeriod());
        assertFalse(main.findViewById(R.id.adView).isShown());
        // The day costs the video instead of coins, so the single starting coin is untouched.
        assertEquals(1, stored().getInt("iCoins", -1));
    }

    /** Grace and coins: a week needs 7 coins; the first 7 calendar days are free; a remote bShowAds=false stops ads. */
    @Test
    public void graceAndCoinRules() throws Exception {
        MainActivity main = startPastGrace();
        // The neutral button only shows the howGetCoins message: coins stay at 1 and the banner
        // stays shown.
        press(removeAdsDialog(main), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(main.getString(R.string.howGetCoins), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, stored().getInt("iCoins", -1));
        assertTrue(main.findViewById(R.id.adView).isShown());

        // Days 7 and 8 bracket the grace edge: a first launch 7 days back is still in grace, 8
        // days back is not.
        for (int days = 7; days <= 8; days++) {
            firstLaunch(days);
            AppRun.resetState();
            // The settings are loaded again from the stored values before each check.
            AppSettings.getInstance().initPreferences(main);
            assertEquals(days == 7, CoinsManager.getInstance().isInGracePeriod());
        }
        TestRemoteConfig.serve("bShowAds", "false");
        // The fetch is run by hand and idled, so the served bShowAds value takes effect within the
        // test.
        RemoteConfigManager.getInstance().fetchRemoteConfig(main);
        AppRun.idle();
        // isInGracePeriod is the no-ads check here too: bShowAds=false turns it true past the free
        // days.
        assertTrue(CoinsManager.getInstance().isInGracePeriod());
    }

    /** Job 33: unpaid, the restore at the start grants nothing and buying "forever" ends cancelled, nothing granted. */
    @Test
    public void unpaidPurchaseGrantsNothing() {
        MainActivity main = startPastGrace();
        // Waits for the billing check made at start to finish, so the asserts see its outcome and
        // not a pending state.
        AppRun.idleUntil(() -> InAppBillingManager.getInstance().isChecked());
        // The negative button buys the ad removal for good; with unpaid test billing it ends in
        // the adsRemovedError toast.
        press(removeAdsDialog(main), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.adsRemovedError), ShadowToast.getTextOfLatestToast());
        assertFalse(CoinsManager.getInstance().isInGracePeriod());
        assertTrue(main.findViewById(R.id.adView).isShown());
        assertFalse(AppSettings.getInstance().isNfcEnabled());
        // getNumBraleLioLimit stays 2 here, against 20 when the matching items are paid in the
        // next test.
        assertEquals(2, AppSettings.getInstance().getNumBraleLioLimit());
    }

    /** Job 33: paid items are restored at the start: no ads, NFC, unlimited WiFi zones. */
    @Test
    public void paidPurchasesAreRestoredAtStart() {
        // Marks the three product ids as paid before the start, so the restore at start finds
        // them.
        TestBilling.pay("example.time_worked.no_ads", "example.time_worked.nfc", "example.time_worked.wifi_zones_unlimited");
        MainActivity main = startPastGrace();
        AppRun.idleUntil(() -> InAppBillingManager.getInstance().isChecked());
        assertTrue(CoinsManager.getInstance().isInGracePeriod());
        assertFalse(main.findViewById(R.id.adView).isShown());
        assertTrue(AppSettings.getInstance().isNfcEnabled());
        assertEquals(20, AppSettings.getInstance().getNumBraleLioLimit());
    }
}
