/*
 * Click handler for a zone row that reports the zone and its bind-time position to the adapter's
 * listener; it has no null check, so a listener must be set.
 */
package jaldanor.bralelio.view;

import android.view.View;

import jaldanor.bralelio.detect.WifiZone;

class ZoneClickListener implements View.OnClickListener {

    final BraleLioAdapter.ZoneViewHolder holder;
    final WifiZone zone;
    final int position;

    ZoneClickListener(BraleLioAdapter.ZoneViewHolder holder, WifiZone zone, int position) {
        this.holder = holder;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onZoneClick(zone, position);
    }
}
