/*
 * Dialog button handler for the free NFC trial: it sets the stored NFC allowance to 5 days, tells
 * the user with a long toast and logs the button press.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import app.settings.AppSettings;
import app.AnalyticsHelper;
import jaldanor.studyTime.R;

final class NfcFreeTriesListener implements DialogInterface.OnClickListener {
    final Activity activity;

    NfcFreeTriesListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.getInstance().setNfcEnableDays(5);
        Toast.makeText(activity, R.string.nfc_unlocked_5_days, Toast.LENGTH_LONG).show();
        AnalyticsHelper.logButtonPress("showNfcLockedDialog()", "nfc_free_try");
    }
}
