/*
 * Pager listener that closes the current tour each time a page becomes selected, whether by swipe
 * or from code; the scroll position and scroll state callbacks do nothing.
 */
package app.reports;

import android.support.v4.view.ViewPager;

import app.settings.TourManager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ReportPagerFragment mainFragment;

    PageChangeListener(ReportPagerFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onPageSelected(int position) {
        TourManager.getInstance().dismissTour();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
