/*
 * Toggles EditTaskActivity's processing state as the collapsing app bar scrolls. It reports true
 * once the bar has moved more than 44% of its total scroll range and false when it comes back
 * below that. The inProgress checks mean setProcessing is called only on a change of state, not on
 * every offset event.
 */
package jaldanor.timeWorked.view.activities;

import android.support.design.widget.AppBarLayout;

/** Appbar offset to change visibles elements accordings status collapsing toolbar
 * <p/>
 */

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final EditTaskActivity activity;

    AppBarOffsetListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is zero or negative, hence abs. Example: with a scroll range of 200, an
        // offset of -89 gives 89 > 88, so processing turns on; -88 turns it off.
        if (Math.abs(verticalOffset) > 0.44 * appBarLayout.getTotalScrollRange()) {
            if (!activity.inProgress) {
                activity.setProcessing(true);
            }
        } else {
            if (activity.inProgress) {
                activity.setProcessing(false);
            }
        }
    }
}
