/*
 * Opens the web page whose URL is stored in a string resource. It sends an ACTION_VIEW intent from
 * the stored activity and reports the click as handled.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import jaldanor.studyTime.R;

class WebPageClickListener implements Preference.OnPreferenceClickListener {

    final SettingsController fragment;
    final Activity activity;

    WebPageClickListener(SettingsController fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String sUrl = activity.getString(R.string.urlWebPageData);
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate the string; the resource must hold a complete URL with its
        // scheme.
        webIntent.setData(Uri.parse(sUrl));
        // The system chooses the app that shows the URL, such as a browser.
        activity.startActivity(webIntent);
        return true;
    }
}
