/*
 * Checking the coffee box unchecks the work box. Unchecking it changes nothing, so coffee and
 * lunch can stay checked together.
 */
package jaldanor.timeWorked.view.custom;

import android.widget.CompoundButton;

class ActionCoffeeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActionEditView owner;

    ActionCoffeeCheckListener(ActionEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            owner.workCheckBox.setChecked(false);
    }
}
