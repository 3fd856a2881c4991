package app.theme.adapter;

import android.view.View;

import app.model.UserAction;
import app.settings.AppSettings;

/**
 * Routes a tap on the task area of a row. action and position are those captured at bind time.
 */
class UserActionTaskClickListener implements View.OnClickListener {
    final ActionsAdapter.UserActionViewHolder holder;
    final UserAction action;
    final ActionsAdapter.ActionListener listener;
    final int position;

    UserActionTaskClickListener(ActionsAdapter.UserActionViewHolder holder, UserAction action, ActionsAdapter.ActionListener listener, int position) {
        this.holder = holder;
        this.action = action;
        this.listener = listener;
        this.position = position;
    }


    @Override
    public void onClick(View v) {

        // Only working actions, and only while the pick-task setting is on, go to
        // editAction. Every other tap is reported as a plain tap.
        if (AppSettings.getInstance().isPickTaskNewAction() && action.getActionType() == UserAction.ActionType.working) {
            this.listener.editAction(action, position);
        } else {
            this.listener.onActionClicked(this.action, this.position);
        }
    }
}
