/*
 * Checking the work box unchecks both coffee and lunch, so a work action never also counts as
 * rest. Unchecking work leaves the other boxes unchanged.
 */
package jaldanor.timeWorked.view.custom;

import android.widget.CompoundButton;

class ActionWorkedCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActionEditView owner;

    ActionWorkedCheckListener(ActionEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.coffeeCheckBox.setChecked(false);
            owner.lunchCheckBox.setChecked(false);
        }
    }
}
