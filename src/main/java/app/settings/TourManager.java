/*
 * Schedules one-time showcase tips over given views, each tied to a fixed key stored in
 * AppSettings. Every tip method skips in landscape or when its key is already recorded; otherwise
 * it records the key and posts the matching tip Runnable to run after a delay. One shared instance
 * comes from getInstance, and dismissTour delegates to ShowcaseHelper.dismissShowcase.
 */
package app.settings;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import app.ShowcaseHelper;

public class  TourManager{
    private static TourManager instance;
    private TourManager(){

    }

// key: "EditActionsSwipeDay"
    public void showEditActionsTip(final Activity activity, final View view){
        // Any orientation other than landscape passes; in landscape nothing is recorded, so the
        // tip can still appear later in another orientation.
        boolean visibleDays = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (!visibleDays && !AppSettings.getInstance().isDemoTourShowed("EditActionsSwipeDay")){
            // The key is saved before posting, so a second call, even during the delay, schedules
            // nothing, and the tip counts as shown even if its screen closes before it runs.
            AppSettings.getInstance().addDemoTourKey("EditActionsSwipeDay");
            postDelayedTip(new ShowEditSwipeTip(this, activity, view));
        }
    }

// key: "ReportsNavigateReport"
    public void showReportsNavigateTip(final Activity activity, final View view){
        boolean visibleDays = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (!visibleDays && !AppSettings.getInstance().isDemoTourShowed("ReportsNavigateReport")){
            AppSettings.getInstance().addDemoTourKey("ReportsNavigateReport");
            postDelayedTip(new ShowReportsNavigateTip(this, activity, view));
        }
    }

// key: "ReportsSwipeDate"

    public boolean showReportsSwipeTip(final Activity activity, final View view){
        // Returns true only when this call scheduled the tip.
        boolean visibleDays = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (!visibleDays && !AppSettings.getInstance().isDemoTourShowed("ReportsSwipeDate")){
            AppSettings.getInstance().addDemoTourKey("ReportsSwipeDate");
            postDelayedTip(new ShowReportsSwipeTip(this, activity, view));
            return true;
        }
        return false;
    }

// key: "TodayActionsStatus"
    public boolean showTodayActionsTip(final Activity activity, final View view){
        boolean visibleDays = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (!visibleDays && !AppSettings.getInstance().isDemoTourShowed("TodayActionsStatus")){
            AppSettings.getInstance().addDemoTourKey("TodayActionsStatus");
            postDelayedTip(new ShowTodayActionsTip(this, activity, view));
            return true;
        }
        return false;
    }

// key: "TodayEndDayPreferences"
    public void showEndDayTip(final Activity activity, final View view){
        boolean visibleDays = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (!visibleDays && !AppSettings.getInstance().isDemoTourShowed("TodayEndDayPreferences")){
            AppSettings.getInstance().addDemoTourKey("TodayEndDayPreferences");
            postDelayedTip(new ShowEndDayTip(this, activity, view));
        }

    }



    // runs the tip after a 400 ms delay
    private void postDelayedTip(Runnable tip){
        // new Handler() binds to the calling thread's Looper, so the tip methods must run on a
        // thread that has one, such as the UI thread; the Runnable then runs on that thread.
        new Handler().postDelayed(tip, 400);
    }

    public static TourManager getInstance() {
        if (instance == null)
            instance = new TourManager();
        return instance;
    }

    public void dismissTour(){
        ShowcaseHelper.dismissShowcase();
    }
}
