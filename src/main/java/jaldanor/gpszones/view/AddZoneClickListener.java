/*
 * Forwards a click on the activity's primary action button to MidaVoFragment.onAddClick, passing
 * null.
 */
package jaldanor.gpszones.view;

import android.view.View;

class AddZoneClickListener implements View.OnClickListener {

    final MidaVoFragment fragment;

    AddZoneClickListener(MidaVoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onAddClick(null);
    }

}
