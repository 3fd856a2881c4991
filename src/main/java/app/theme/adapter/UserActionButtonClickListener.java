/*
 * Reports a tap on an action row's icon as onActionOptions, which is the same callback a tap on
 * the description produces.
 */
package app.theme.adapter;

import android.view.View;

import app.model.UserAction;

class UserActionButtonClickListener implements View.OnClickListener {
    final ActionsAdapter.UserActionViewHolder holder;
    final ActionsAdapter.ActionListener listener;
    final UserAction action;
    /**
     * The action and position are captured at bind time. The next bind on a reused row replaces
     * this listener, so taps always carry the row's current values.
     */
    final int position;


    UserActionButtonClickListener(
            ActionsAdapter.UserActionViewHolder holder,
            ActionsAdapter.ActionListener listener,
            UserAction action,
            int position) {

        this.holder = holder;
        this.listener = listener;
        this.action = action;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        this.listener.onActionOptions(action, position);
    }
}
