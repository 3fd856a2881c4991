/*
 * Forwards a click on the activity's primary action button to the pager fragment, which saves the
 * visible day page.
 */
package app.reports;

import android.view.View;

class AddActionClickListener implements View.OnClickListener {

    final ActionsPagerFragment fragment;


    AddActionClickListener(ActionsPagerFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        this.fragment.triggerAddAction();
    }
}
