/*
 * Reacts to edits of the name field by acting only in afterTextChanged. A name equal to the zone's
 * current id is left alone. An empty name or one already held by a stored zone shows the error
 * text and leaves the id unchanged. Any other name hides the error, becomes the zone's id and
 * marks the activity as changed.
 */
package jaldanor.bralelio.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

class SsidTextWatcher implements TextWatcher {

    final WifiZoneCreationActivity activity;

    SsidTextWatcher(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("WifiZoneCreationAct","afterTextChanged()");
        String ssid = s.toString();

        // When the text equals the current id, the error text keeps whatever visibility it had.
        if(!activity.zone.getId().equals(ssid)) {
            TextView viewChange;
            int visibility;
            // empty or already used names show the error text
            if (ssid.equals("") || activity.zoneManager.getZone(ssid) != null) {
                visibility = View.VISIBLE;
                viewChange = activity.nameErrorText;
            } else {
                visibility = View.INVISIBLE;
                viewChange = activity.nameErrorText;
                activity.changed = true;
                activity.zone.setId(ssid);
            }
            viewChange.setVisibility(visibility);
        }
    }
}
