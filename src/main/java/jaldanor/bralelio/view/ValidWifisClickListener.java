/*
 * Click handler that passes the clicked view on to the creation activity's onClickValidWifisFound.
 */
package jaldanor.bralelio.view;

import android.view.View;

class ValidWifisClickListener implements  View.OnClickListener {

    final WifiZoneCreationActivity activity;

    ValidWifisClickListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClickValidWifisFound(v);
    }
}
