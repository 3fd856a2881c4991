/*
 * Receives the choice from the action-type dialog. A type that differs from the owner's current
 * one is stored first, then reported through onTypeSelected, then the views are refreshed, so both
 * steps see the new type. The dialog is dismissed in every case.
 */
package jaldanor.timeWorked.view.custom;

import android.app.AlertDialog;

import app.model.UserAction;
import jaldanor.common.views.options.OptionAdapter;

class ActionTypePickListener implements OptionAdapter.OptionClickListener {

    final UserActionView owner;
    final AlertDialog dialog;

    ActionTypePickListener(UserActionView owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onOptionClick(Object obj, int position) {
        UserAction.ActionType newType = (UserAction.ActionType) obj;

        if (newType != owner.eventType) {
            owner.eventType = newType;

            owner.dayEventListener.onTypeSelected(owner.eventType);

            owner.updateViews();
        }
        dialog.dismiss();
    }
}
