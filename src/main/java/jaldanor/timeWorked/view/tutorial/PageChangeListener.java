/*
 * Passes each page selection to TutorialActivity.updateNextButton, so the button's label and
 * action follow the current page. Scroll progress and scroll state changes are ignored.
 */
package jaldanor.timeWorked.view.tutorial;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TutorialActivity activity;

    PageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onPageScrollStateChanged(int positionOffset) {
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called only when a page becomes selected, not for the page shown first.
        activity.updateNextButton(position);
    }
}
