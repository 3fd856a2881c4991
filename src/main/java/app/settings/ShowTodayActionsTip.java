/*
 * Runnable that highlights the stored view through ShowcaseHelper with an empty title and the
 * demo_tour_today_actions_status text; TourManager posts it to run after a delay.
 */
package app.settings;

import android.app.Activity;
import android.view.View;

import jaldanor.studyTime.R;

import app.ShowcaseHelper;

class ShowTodayActionsTip implements Runnable{
    final Activity activity;
    final View view;
    final TourManager tour;
    ShowTodayActionsTip(TourManager tour, Activity activity, View view) { this.tour = tour; this.activity = activity; this.view = view; }

    @Override
    public void run() {
        ShowcaseHelper.showShowcase(activity, view,  "", activity.getString(R.string.demo_tour_today_actions_status), 80, false);
    }
}
