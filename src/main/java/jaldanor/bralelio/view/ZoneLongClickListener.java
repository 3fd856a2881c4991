/*
 * Long-press handler for a zone row that asks for its options, like the options button, and
 * returns true so the press is consumed and no regular click follows.
 */
package jaldanor.bralelio.view;

import android.view.View;

import jaldanor.bralelio.detect.WifiZone;

class ZoneLongClickListener implements View.OnLongClickListener {

    final BraleLioAdapter.ZoneViewHolder holder;
    final WifiZone zone;
    final int position;

    ZoneLongClickListener(BraleLioAdapter.ZoneViewHolder holder, WifiZone zone, int position) {
        this.holder = holder;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.adapter.listener.onZoneOptions(zone, position);
        return true;
    }
}
