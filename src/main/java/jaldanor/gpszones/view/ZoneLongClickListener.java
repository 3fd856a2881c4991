/*
 * Turns a long press on a zone row into onOptionsClick with the zone and position captured at bind
 * time, returning true so the press counts as handled.
 */
package jaldanor.gpszones.view;

import android.view.View;

import app.model.WorkedZoneAbstract;

class ZoneLongClickListener implements View.OnLongClickListener {
    final ZoneAdapter.ZoneViewHolder owner;
    final WorkedZoneAbstract zone;
    final int position;

    ZoneLongClickListener(ZoneAdapter.ZoneViewHolder owner, WorkedZoneAbstract zone, int position) {
        this.owner = owner;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.adapter.listener.onOptionsClick(zone, position);
        return true;
    }
}
