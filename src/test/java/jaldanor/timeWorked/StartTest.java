package jaldanor.timeWorked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.reports.ActionsPagerFragment;
import app.reports.ReportPagerFragment;
import app.reports.TodayFragment;
import jaldanor.bralelio.view.BraleLioFragment;
import jaldanor.gpszones.view.MidaVoFragment;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    /** Job 1: the launcher opens the main screen on Today, and the drawer reaches each page. */
    @Test
    public void startOpensTodayAndTheDrawerPages() {
        MainActivity main = AppRun.start();
        assertTrue(main.getCurrentFragment() instanceof TodayFragment);
        int[] items = {R.id.nav_reports, R.id.nav_charts, R.id.nav_projects, R.id.nav_edit_events,
                R.id.nav_manage_zones_gps, R.id.nav_manage_zones_wifi};
        Class<?>[] pages = {ReportPagerFragment.class, ReportPagerFragment.class, ReportPagerFragment.class,
                ActionsPagerFragment.class, MidaVoFragment.class, BraleLioFragment.class};
        for (int i = 0; i < items.length; i++) {
            MainActivity.navigateTo(main, items[i], null, false);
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
        main.findViewById(R.id.imgButtonWorking).performClick();
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof TimePickerDialog)) {
            // Between midnight and 4 an empty day asks for its date first.
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("WorkedTimeDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT eWorkingState FROM UserAction", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("working", cursor.getString(0));
        } finally {
            db.close();
        }
        TextView chrono = main.findViewById(R.id.textMainChrono);
        assertNotNull(chrono.getText());
        assertTrue(chrono.getText().length() > 0);
    }
}
