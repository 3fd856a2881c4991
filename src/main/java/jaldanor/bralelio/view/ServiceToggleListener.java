/*
 * Click handler for the service switch. By the time onClick runs the button has already toggled,
 * so checked means start the service and unchecked means stop it.
 */
package jaldanor.bralelio.view;

import android.view.View;
import android.widget.CompoundButton;

class ServiceToggleListener implements View.OnClickListener {
    final BraleLioFragment fragment;

    ServiceToggleListener(BraleLioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CompoundButton toggle = (CompoundButton) view;
        if (toggle.isChecked()) {
            fragment.syncSwitchState();
            return;
        }
        fragment.stopMonitoring();
    }
}
