/*
 * Toggles zone tracking from a compound button: checking asks the fragment's zone store to refresh
 * zones and keeps the button checked only if that call returns true, while unchecking stops
 * tracking.
 */
package jaldanor.gpszones.view;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Listen to the worked zones service button
 */
class CheckedClickListener implements View.OnClickListener {
    final MidaVoFragment owner;

    CheckedClickListener(MidaVoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CompoundButton btn = (CompoundButton) v;
        if (btn.isChecked()) {
            btn.setChecked(owner.zoneStore.refreshZones(true));
        } else {
            owner.zoneStore.stopTracking();
        }
    }
}
