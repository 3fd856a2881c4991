/*
 * Sends a click on the activity's secondary action button to MidaVoFragment.openGpsSettings, which
 * opens the GPS zone preferences.
 */
package jaldanor.gpszones.view;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final MidaVoFragment fragment;

    SettingsClickListener(MidaVoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openGpsSettings();
    }

}
