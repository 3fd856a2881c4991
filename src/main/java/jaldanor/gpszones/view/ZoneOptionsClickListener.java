/*
 * Reports a tap on a zone row's options button as onOptionsClick, the same callback a long press
 * uses, with the zone and position from bind time.
 */
package jaldanor.gpszones.view;

import android.view.View;

import app.model.WorkedZoneAbstract;

class ZoneOptionsClickListener implements View.OnClickListener {
    final ZoneAdapter.ZoneViewHolder owner;
    final WorkedZoneAbstract zone;
    final int position;

    ZoneOptionsClickListener(ZoneAdapter.ZoneViewHolder owner, WorkedZoneAbstract zone, int position) {
        this.owner = owner;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.adapter.listener.onOptionsClick(zone, position);
    }
}
