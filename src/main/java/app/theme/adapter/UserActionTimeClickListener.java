/*
 * Reports a tap on an action row's time text to showTimeEditor with add set to false.
 */
package app.theme.adapter;

import android.view.View;

import app.model.UserAction;

class UserActionTimeClickListener implements View.OnClickListener {

    final ActionsAdapter.UserActionViewHolder holder;
    final ActionsAdapter.ActionListener listener;
    final UserAction action;
    /**
     * Captured at bind time together with the action. A reused row gets a new listener on its next
     * bind, so taps carry current values.
     */
    final int position;


    UserActionTimeClickListener(ActionsAdapter.UserActionViewHolder holder, ActionsAdapter.ActionListener listener, UserAction action, int position) {
        this.holder = holder;
        this.listener = listener;
        this.action = action;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        this.listener.showTimeEditor(this.action, this.position, false);
    }
}
