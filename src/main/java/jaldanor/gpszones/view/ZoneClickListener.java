/*
 * Reports a tap on a zone row to the adapter's ZoneActionListener as onItemClick, with the zone
 * and position captured at bind time.
 */
package jaldanor.gpszones.view;

import android.view.View;

import app.model.WorkedZoneAbstract;

class ZoneClickListener implements View.OnClickListener {
    final ZoneAdapter.ZoneViewHolder owner;
    final WorkedZoneAbstract zone;
    final int position;

    ZoneClickListener(ZoneAdapter.ZoneViewHolder owner, WorkedZoneAbstract zone, int position) {
        this.owner = owner;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.adapter.listener.onItemClick(zone, position);
    }
}
