/*
 * Gates the send-data preference on the coin balance. With at least one coin, the controller
 * shares the data file; otherwise a no-coins message is shown and the refusal is logged to
 * analytics.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;

import app.AnalyticsHelper;
import app.report.DialogHelper;
import jaldanor.studyTime.R;

class CoinsClickListener implements Preference.OnPreferenceClickListener {

    final SettingsController fragment;
    final Activity activity;

    CoinsClickListener(SettingsController fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int iCoins = CoinsManager.getInstance().getCoins();
        // A zero or negative balance both count as having no coins.
        if (iCoins > 0) {
            fragment.shareDataFile(activity);
        } else {
            DialogHelper.showMessageRes(R.string.noCoins, R.string.howGetCoins, activity);
            AnalyticsHelper.logNoCoins("onClickSendData()", "send_data");
        }
        return true;
    }
}
