/*
 * Click handler for a zone row's options button that reports the zone and its bind-time position
 * to the adapter's listener through onZoneOptions.
 */
package jaldanor.bralelio.view;

import android.view.View;

import jaldanor.bralelio.detect.WifiZone;

class ZoneOptionsClickListener implements View.OnClickListener {

    final BraleLioAdapter.ZoneViewHolder holder;
    final WifiZone zone;
    final int position;

    ZoneOptionsClickListener(BraleLioAdapter.ZoneViewHolder holder, WifiZone zone, int position) {
        this.holder = holder;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onZoneOptions(zone, position);
    }
}
