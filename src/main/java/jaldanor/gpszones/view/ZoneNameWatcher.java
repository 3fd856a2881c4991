/*
 * Keeps the edited zone's id in step with the name field. Text that differs from the current id
 * marks the form as changed and shows the name error when the name is empty or already used by a
 * stored zone; the id is then set to the text in every case.
 */
package jaldanor.gpszones.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

class ZoneNameWatcher implements TextWatcher {
    final GpsZoneCreationActivity activity;

    ZoneNameWatcher(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing -> Use afterTextChanged
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing -> Use afterTextChanged
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(GpsZoneCreationActivity.TAG, "afterTextChanged()");
        String newId = s.toString();
        // Text equal to the current id, as when updateView sets it, leaves hasChanges and the
        // error view as they were.
        if (!activity.zone.getId().equals(newId)) {
            activity.hasChanges = true;
            int visible = View.VISIBLE;
            if (!newId.equals("")) {
                if (activity.zoneStore.getZone(newId)==null) {
                    // we hide the error if there is no zone with that name
                    visible = View.INVISIBLE;
                }
            }
            activity.zoneNameErrorView.setVisibility(visible);
        }
        activity.zone.setId(newId);
    }
}
