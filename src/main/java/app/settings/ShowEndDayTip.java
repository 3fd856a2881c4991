/*
 * Runnable that highlights the stored view through ShowcaseHelper with an empty title and the
 * demo_tour_today_end_day_preferences text; TourManager posts it to run after a delay.
 */
package app.settings;

import android.app.Activity;
import android.view.View;

import jaldanor.studyTime.R;

import app.ShowcaseHelper;

class ShowEndDayTip implements Runnable{
    final Activity activity;
    final View view;
    final TourManager tour;
    ShowEndDayTip(TourManager tour, Activity activity, View view) { this.tour = tour; this.activity = activity; this.view = view; }

    @Override
    public void run() {
        ShowcaseHelper.showShowcase(activity, view,  "", activity.getString(R.string.demo_tour_today_end_day_preferences), 80, false);
    }
}
