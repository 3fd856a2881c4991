/*
 * Switches the edit screen between collapsed and expanded as the app bar scrolls.
 */
package jaldanor.jira.view.activity;

import android.support.design.widget.AppBarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

	final EditJiraAccountActivity activity;

	AppBarOffsetListener(EditJiraAccountActivity editJiraAccountActivity) {
		activity = editJiraAccountActivity;
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// For example, an offset of -100 with a range of 200 gives 0.5 > .44, so the bar counts as
		// collapsed. A range of 0 gives NaN, which fails the test and means expanded.
		double offMax = Math.abs(verticalOffset)/(double)appBarLayout.getTotalScrollRange();
		if(offMax>.44){
			// The state checks mean setCollapsed runs only when the state changes, not on every
			// scroll step.
			if(!activity.collapsed)
				activity.setCollapsed(true);
		}else{
			if(activity.collapsed)
				activity.setCollapsed(false);
		}
	}
}
