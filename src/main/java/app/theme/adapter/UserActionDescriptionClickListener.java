package app.theme.adapter;

import android.view.View;

import app.model.UserAction;

/**
 * A tap on the description text reports onActionOptions. action and position are those
 * captured at bind time.
 */
class UserActionDescriptionClickListener implements View.OnClickListener {

    final ActionsAdapter.UserActionViewHolder holder;
    final ActionsAdapter.ActionListener listener;
    final UserAction action;
    final int position;

    UserActionDescriptionClickListener(
            ActionsAdapter.UserActionViewHolder holder,
            ActionsAdapter.ActionListener listener,
            UserAction action, int position) {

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
