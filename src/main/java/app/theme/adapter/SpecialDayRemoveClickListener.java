/*
 * Reports a tap on a special-day card's remove button as onReset, passing the position captured
 * when the card was bound.
 */
package app.theme.adapter;

import android.view.View;

class SpecialDayRemoveClickListener implements View.OnClickListener {


    final ActionsAdapter.SpecialDayViewHolder holder;
    final ActionsAdapter.ActionListener listener;
    /**
     * Fixed at bind time. Each bind installs a new listener, so a reused card reports its latest
     * index.
     */
    final int position;

    SpecialDayRemoveClickListener(ActionsAdapter.SpecialDayViewHolder holder, ActionsAdapter.ActionListener listener, int position) {

        this.holder = holder;
        this.listener = listener;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        listener.onReset(position);
    }
}
