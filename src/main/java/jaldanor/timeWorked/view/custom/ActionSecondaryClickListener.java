/*
 * A secondary tap on the entry at a fixed position asks the owner's day listener to remove that
 * entry. With no listener set, the tap does nothing.
 */
package jaldanor.timeWorked.view.custom;

import android.view.View;

class ActionSecondaryClickListener implements View.OnClickListener {

    final UserActionView owner;
    final int position;

    ActionSecondaryClickListener(UserActionView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.dayEventListener) {
            owner.dayEventListener.onDayRemove(position);
        }
    }
}
