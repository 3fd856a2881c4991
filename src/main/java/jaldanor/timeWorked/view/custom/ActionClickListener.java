/*
 * Handles a tap on the action entry at a fixed position. A working entry with details enabled is
 * reported to the day listener as a day click, and does nothing if no listener is set. Any other
 * entry opens the comment dialog.
 */
package jaldanor.timeWorked.view.custom;

import android.view.View;

import app.model.UserAction;

class ActionClickListener implements View.OnClickListener {

    final UserActionView owner;
    final int position;

    ActionClickListener(UserActionView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.detailsEnabled && owner.eventType == UserAction.ActionType.working) {
            if (null != owner.dayEventListener) {
                owner.dayEventListener.onDayClick(position);
            }
        } else {
            owner.showCommentDialog(position);
        }
    }
}
