/*
 * Receives the choice made in a zone's options bottom sheet and calls the matching MidaVoFragment
 * action for the zone it was built with; onOptionsClick creates one listener per sheet.
 */
package jaldanor.gpszones.view;

import android.view.MenuItem;

import app.model.WorkedZoneAbstract;

import jaldanor.studyTime.R;

class ZoneMenuItemListener implements com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener {

    final MidaVoFragment fragment;
    final WorkedZoneAbstract zone;

    ZoneMenuItemListener(MidaVoFragment fragment, WorkedZoneAbstract zone) {
        this.fragment = fragment;
        this.zone = zone;
    }

    @Override
    public void onBottomSheetItemClick(MenuItem item) {
        // Ids not listed, such as the title item, do nothing; remove only opens a confirmation
        // dialog and does not delete yet.
        switch (item.getItemId()) {
            case R.id.menu_option_activate:
                fragment.activateZone(zone);
                break;
            case R.id.menu_option_deactivate:
                fragment.deactivateZone(zone);
                break;
            case R.id.menu_option_edit:
                fragment.editZone(zone);
                break;
            case R.id.menu_option_remove:
                fragment.confirmRemoveZone(zone);
                break;
        }
    }

}
