/*
 * Click handler for the add row that reports the position captured at bind time to the adapter's
 * WifiZoneListener, and does nothing when no listener is set.
 */
package jaldanor.bralelio.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final BraleLioAdapter.AddItemViewHolder adapterItem;
    final int position;

    ItemClickListener(BraleLioAdapter.AddItemViewHolder adapterItem, int position) {
        this.adapterItem = adapterItem;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        if(adapterItem.adapter.listener!=null){
            adapterItem.adapter.listener.onAddClick(position);
        }
    }
}
