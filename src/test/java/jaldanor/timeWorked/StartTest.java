/*
 * Robolectric tests of the main screen: after launch it shows the Today page, each drawer item and
 * a notification's iIdNavMenuItem extra bring up their pages, and the confirmed working button
 * stores a check-in in UserAction and fills the chronometer. Every test goes through the shared
 * AppRun helper, whose state is reset before each test and finished after it.
 */
package jaldanor.timeWorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reports.ActionsPagerFragment;
import app.reports.ReportPagerFragment;
import app.reports.TodayFragment;
import jaldanor.bralelio.view.BraleLioFragment;
import jaldanor.gpszones.view.MidaVoFragment;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    /** Job 1: the launcher opens the main screen on Today, and the drawer reaches each page. */
    @Test
    public void startOpensTodayAndTheDrawerPages() {
        MainActivity main = AppRun.start();
        assertTrue(main.getCurrentFragment() instanceof TodayFragment);
        // items and pages are parallel arrays, so item i must land on page i; reports, charts and
        // projects all open the same ReportPagerFragment.
        int[] items = {R.id.nav_reports, R.id.nav_charts, R.id.nav_projects, R.id.nav_edit_events,
                R.id.nav_manage_zones_gps, R.id.nav_manage_zones_wifi};
        Class<?>[] pages = {ReportPagerFragment.class, ReportPagerFragment.class, ReportPagerFragment.class,
                ActionsPagerFragment.class, MidaVoFragment.class, BraleLioFragment.class};
        for (int i = 0; i < items.length; i++) {
            MainActivity.navigateTo(main, items[i], null, false);
            // Queued main-thread work runs before the current page is read, so the check sees the
            // page that navigateTo asked for.
            AppRun.idle();
            assertEquals(pages[i], main.getCurrentFragment().getClass());
        }
    }

    /** Job 1: a notification's extra iIdNavMenuItem opens that page. */
    @Test
    public void notificationOpensItsPage() {
        Intent intent = new Intent().putExtra("loadAd", false).putExtra("iIdNavMenuItem", R.id.nav_manage_zones_gps);
        Fragment page = AppRun.start(intent).getCurrentFragment();
        assertTrue(page instanceof MidaVoFragment);
    }

    /** Job 2: the working button, once its time is confirmed, stores the check-in and runs the chronometer. */
    @Test
    public void workingButtonStoresTheCheckIn() {
        MainActivity main = AppRun.start();
        AppRun.pressWithTime(main, R.id.imgButtonWorking);
        // AppRun.query gives the selected column's value as text, so the single stored action
        // reads as just "working".
        assertEquals("working", AppRun.query("SELECT eWorkingState FROM UserAction"));
        TextView chrono = main.findViewById(R.id.textMainChrono);
        assertNotNull(chrono.getText());
        // A non-empty chronometer text is taken as the sign that it is running.
        assertTrue(chrono.getText().length() > 0);
    }
}
