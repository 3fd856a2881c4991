/*
 * Handles a choice in a zone's options bottom sheet: edit opens the zone editor, and remove asks
 * for confirmation using the zone and position captured when the sheet opened. Any other item id
 * is ignored.
 */
package jaldanor.bralelio.view;

import android.view.MenuItem;

import jaldanor.bralelio.detect.WifiZone;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import jaldanor.studyTime.R;

class ZoneOptionsMenuListener implements BottomSheetItemClickListener {
    final BraleLioFragment fragment;
    final WifiZone zone;
    final int position;

    ZoneOptionsMenuListener(BraleLioFragment fragment2, WifiZone zone, int position) {
        this.fragment = fragment2;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public void onBottomSheetItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_option_edit:
                fragment.openZoneEditor(zone);
                return;
            case R.id.menu_option_remove:
                fragment.confirmRemove(zone, position);
                return;
            default:
                return;
        }
    }
}
