/*
 * A click on a worked-day view opens the owner's action-type picker.
 */
package jaldanor.timeWorked.view.custom;

import android.view.View;

class WorkedDayClickListener implements View.OnClickListener {

    final UserActionView owner;

    WorkedDayClickListener(UserActionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showTypePicker();
    }
}
