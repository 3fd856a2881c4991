/*
 * Per-row click handler made by OptionAdapter at bind time; it passes the bound item's payload and
 * the row's position to the adapter's listener.
 */
package jaldanor.common.views.options;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final OptionAdapter adapter;
    final Object payload;
    final RecyclerView.ViewHolder holder;

    ItemClickListener(OptionAdapter adapter, Object payload, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.payload = payload;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, not at bind time.
        this.adapter.listener.onOptionClick(this.payload,holder.getAdapterPosition());
    }
}
