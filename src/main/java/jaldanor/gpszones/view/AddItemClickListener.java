/*
 * Forwards a tap on the add item to the adapter's ZoneActionListener as onAddClick with the
 * position captured at bind time, and does nothing when the adapter has no listener.
 */
package jaldanor.gpszones.view;

import android.view.View;

class AddItemClickListener implements View.OnClickListener {
    final ZoneAdapter.AddItemViewHolder owner;
    final int position;

    AddItemClickListener(ZoneAdapter.AddItemViewHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.adapter.listener != null) {
            owner.adapter.listener.onAddClick(position);
        }
    }
}
