/*
 * Robolectric tests that drive the tutorial, the tip overlay on Today, the about dialog, the
 * rate-the-app and data-page settings, each through real activity starts and clicks. Each test
 * begins from AppRun.resetState() and ends with AppRun.finish(). Started activities are read from
 * Robolectric's queue of started intents, so that queue is cleared before each click whose intent
 * is checked. The helper pageToTheEnd is shared by the first-start and settings paths of the
 * tutorial.
 */
package app.reports;

import static jaldanor.timeWorked.AppRun.clickPreference;
import static jaldanor.timeWorked.AppRun.openSettings;
import static jaldanor.timeWorked.AppRun.stored;
import static jaldanor.timeWorked.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.OverlayHost;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.PreferencesActivity;
import jaldanor.timeWorked.view.activities.SplashActivity;
import jaldanor.timeWorked.view.custom.AboutDialog;
import jaldanor.timeWorked.view.tutorial.TutorialActivity;

/** Jobs 29 and 30: the tutorial, the tips over Today, the about dialog, rating the app and the data web page. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    /**
     * Expects the tutorial on its first page. It asserts the last page's button text and content,
     * then that a final click finishes the activity.
     */
    static void pageToTheEnd(TutorialActivity tutorial) {
        Button next = tutorial.findViewById(R.id.button_activity_tutorial_next);
        // Four clicks, for page values 1 to 4, move from the first page to the fifth. Before each
        // click the button must still read next.
        for (int page = 1; page < 5; page++) {
            assertEquals(tutorial.getString(R.string.next), next.getText().toString());
            next.performClick();
            AppRun.idle();
        }
        assertEquals(tutorial.getString(R.string.begin), next.getText().toString());
        assertTrue(texts(tutorial.findViewById(R.id.view_pager_activity_tutorial)).contains(tutorial.getString(R.string.tutorial_page_five)));
        next.performClick();
        assertTrue(tutorial.isFinishing());
    }

    /** Job 29: the first start opens the tutorial, which pages to its end; later starts don't, the setting does. */
    @Test
    public void tutorialOnFirstStartAndFromTheSetting() throws Exception {
        // The first start after resetState must send the splash straight to the tutorial.
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent first = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), first.getComponent().getClassName());
        TutorialActivity tutorial = AppRun.open(TutorialActivity.class, first);
        // Half way to the second page, the first page's disc is half way between the two pages' colours.
        ViewPager pager = tutorial.findViewById(R.id.view_pager_activity_tutorial);
        pager.beginFakeDrag();
        // A negative drag of half the pager width moves the view half way toward page two.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        // The disc colour is read during the drag, before endFakeDrag lets the pager settle.
        int color = ((ColorDrawable) ((ImageView) pager.findViewWithTag(1).findViewWithTag("keepFix")).getDrawable()).getColor();
        pager.endFakeDrag();
        // Returns to the first page so pageToTheEnd starts its four clicks from there.
        pager.setCurrentItem(0, false);
        // Midpoints with a tolerance of 3: red (243 + 105) / 2 = 174 and blue (99 + 236) / 2 =
        // 167.
        assertEquals((243 + 105) / 2, Color.red(color), 3);
        assertEquals((99 + 236) / 2, Color.blue(color), 3);
        pageToTheEnd(tutorial);
        // Drops the splash's queued intents so they can't leak into the second half of the test.
        shadowOf(splash).clearNextStartedActivities();

        AppRun.resetState();
        PreferencesActivity prefs = openSettings(AppRun.start());
        // Without this clear, nextStarted could return an intent queued while the settings opened,
        // not the tutorial.
        shadowOf(prefs).clearNextStartedActivities();
        clickPreference(prefs, "tutorial");
        pageToTheEnd(AppRun.open(TutorialActivity.class, AppRun.nextStarted(prefs)));
    }

    /**
     * Waits one second of main-looper time so a delayed overlay can appear. It then returns the
     * first direct child of the decor view that is an OverlayHost, or null when there is none.
     */
    static OverlayHost tip(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof OverlayHost) {
                return (OverlayHost) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Job 29: a tip shows over Today once, and a click on it dismisses it. */
    @Test
    public void tipShowsOverTodayOnce() throws Exception {
        MainActivity main = AppRun.start();
        OverlayHost overlay = tip(main);
        assertTrue(texts(overlay).contains(main.getString(R.string.demo_tour_today_actions_status)));
        // Clicking the overlay's first child is the dismissal; the next tip() call must then find
        // no overlay.
        overlay.getChildAt(0).performClick();
        assertNull(tip(main));

        AppRun.resetState();
        // A fresh start after resetState must show no tip, which is what makes the tip once-only.
        assertNull(tip(AppRun.start()));
    }

    /** Job 30: about shows the legal and info texts; rate opens the store; the data page opens in a browser. */
    @Test
    public void aboutRateAndWebPage() {
        PreferencesActivity prefs = openSettings(AppRun.start());
        clickPreference(prefs, "about");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
        String about = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(about.contains("without warranty"));
        assertTrue(about.contains(prefs.getString(R.string.app_name) + " 4.22"));
        // The about text must include the current year taken from the device calendar.
        assertTrue(about.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertTrue(about.contains(prefs.getString(R.string.urlWebPage)));

        // Clears the queue so getNextStartedActivity returns the rate intent alone.
        shadowOf(prefs).clearNextStartedActivities();
        clickPreference(prefs, "rankApp");
        Intent rate = shadowOf(prefs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=jaldanor.timeWorked", rate.getDataString());
        assertTrue(stored().getBoolean("bAppRanked", false));

        clickPreference(prefs, "whereMyDataIs");
        Intent page = shadowOf(prefs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(prefs.getString(R.string.urlWebPageData), page.getDataString());
    }

    /** Job 30: without a store to open, rating shows an error and still counts as rated. */
    @Test
    public void rateWithoutAStoreShowsAnError() {
        PreferencesActivity prefs = openSettings(AppRun.start());
        // With checkActivities on, Robolectric refuses intents that no activity resolves, so
        // opening the market link fails and the error path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickPreference(prefs, "rankApp");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(prefs.getString(R.string.genericError)));
        // The bAppRanked flag is set even though the store could not be opened.
        assertTrue(stored().getBoolean("bAppRanked", false));
    }
}
