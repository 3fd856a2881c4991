/*
 * Reports a tap on the empty-list message to the adapter's listener as onPrimaryAction. No row
 * data is passed along.
 */
package app.theme.adapter;

import android.view.View;

class EmptyActionClickListener implements View.OnClickListener {

    final ActionsAdapter.EmptyViewHolder holder;
    final ActionsAdapter.ActionListener listener;


    EmptyActionClickListener(ActionsAdapter.EmptyViewHolder holder, ActionsAdapter.ActionListener listener) {

        this.holder = holder;
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        listener.onPrimaryAction();
    }
}
