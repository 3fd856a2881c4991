/*
 * Writes the radius of the newly checked radio button, read from its string tag, into the zone
 * being edited.
 */
package jaldanor.gpszones.view;

import android.view.View;
import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final GpsZoneCreationActivity activity;

    RadioCheckListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup.check returns early for the already checked id, so this call does not notify
        // again or recurse.
        group.check(checkedId);
        View gpsRadioBtn = group.findViewById(checkedId);
        String radius = (String) gpsRadioBtn.getTag();
        activity.applyRadius(radius);
    }
}
