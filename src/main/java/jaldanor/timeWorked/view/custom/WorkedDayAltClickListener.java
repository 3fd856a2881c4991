/*
 * An alternate click on a worked-day view opens the owner's type picker, the same action as the
 * plain click.
 */
package jaldanor.timeWorked.view.custom;

import android.view.View;

class WorkedDayAltClickListener implements View.OnClickListener {

    final UserActionView owner;

    WorkedDayAltClickListener(UserActionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showTypePicker();
    }
}
