/*
 * Tapping the edit form's icon button advances it to the next selectable icon through cycleIcon.
 */
package jaldanor.timeWorked.view.custom;

import android.view.View;

class ActionViewClickListener implements View.OnClickListener {

    final ActionEditView owner;

    ActionViewClickListener(ActionEditView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cycleIcon();
    }
}
