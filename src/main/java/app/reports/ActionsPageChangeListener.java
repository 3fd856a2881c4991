/*
 * Dismisses the TourManager singleton's tour whenever the ViewPager selects a new page. It holds
 * the pager fragment it was created with, and its scroll callbacks do nothing.
 */
package app.reports;

import android.support.v4.view.ViewPager;

import app.settings.TourManager;

class ActionsPageChangeListener implements ViewPager.OnPageChangeListener {
   final  ActionsPagerFragment holder;

   ActionsPageChangeListener(ActionsPagerFragment holder) {
      this.holder = holder;
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      TourManager.getInstance().dismissTour();
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }
}
