/*
 * Forwards a click on the save button to the owning EditMoneyIncomeActivity's save method and
 * keeps no state of its own.
 */
package jaldanor.timeWorked.view.activities;

import android.view.View;

/** Click listener that returns the money income. */
class MoneyIncomeSaveClickListener implements View.OnClickListener {
    final EditMoneyIncomeActivity activity;

    MoneyIncomeSaveClickListener(EditMoneyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
