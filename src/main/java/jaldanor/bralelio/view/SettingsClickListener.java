/*
 * Forwards a tap on the fragment's settings action to BraleLioFragment.openSettings.
 */
package jaldanor.bralelio.view;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final BraleLioFragment fragment;

    SettingsClickListener(BraleLioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSettings();
    }
}
