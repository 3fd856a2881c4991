package jaldanor.timeWorked.view.activities;

import android.support.design.widget.AppBarLayout;

/** Shows the toolbar save button once the app bar is mostly collapsed, as AppBarOffsetListener. */
class EditMoneyAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final EditMoneyIncomeActivity activity;

    EditMoneyAppBarOffsetListener(EditMoneyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        boolean collapsed = Math.abs(verticalOffset) > 0.44 * appBarLayout.getTotalScrollRange();
        if (collapsed != activity.enabled) {
            activity.setEnabled(collapsed);
        }
    }
}
