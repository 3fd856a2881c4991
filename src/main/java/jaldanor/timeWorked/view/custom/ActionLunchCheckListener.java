/*
 * Checking the lunch box unchecks the work box and leaves coffee alone, so lunch and coffee
 * together map to rest_lunch.
 */
package jaldanor.timeWorked.view.custom;

import android.widget.CompoundButton;

class ActionLunchCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActionEditView owner;

    ActionLunchCheckListener(ActionEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            owner.workCheckBox.setChecked(false);
    }
}
