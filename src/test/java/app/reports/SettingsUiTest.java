/*
 * Settings tests that open PreferencesActivity through AppRun helpers, tap preferences, answer
 * their dialogs, then check both the stored preference values and what the screens show after
 * AppRun.resetState and a fresh start. Some keys in stored() differ from the preference keys, such
 * as allowedRested and iRestedAsWorked, so each assertion names the stored key itself. The static
 * helpers choose, pickTheme and primaryColor drive the list dialogs and the theme selector and
 * read the resolved theme colour. They are shared by the settings tests and by the first-start
 * test on SplashActivity.
 */
package app.reports;

import static jaldanor.timeWorked.AppRun.clickPreference;
import static jaldanor.timeWorked.AppRun.openSettings;
import static jaldanor.timeWorked.AppRun.press;
import static jaldanor.timeWorked.AppRun.screen;
import static jaldanor.timeWorked.AppRun.stored;
import static jaldanor.timeWorked.AppRun.texts;
import static jaldanor.timeWorked.AppRun.toolbarAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.PreferencesActivity;
import jaldanor.timeWorked.view.activities.SplashActivity;

/** Jobs 26-28: the settings screens, the action names and main buttons, the theme selector. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUiTest {

    /**
     * Paired with resetState in setUp, so each test starts from the state resetState leaves.
     */
    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    /**
     * Needs the list's dialog to be open already, as clickPreference does before each call. item
     * is a row position in that dialog's list, not a stored value.
     */
    static void choose(ListPreference list, int item) {
        shadowOf(((AlertDialog) list.getDialog()).getListView()).performItemClick(item);
        // Lets the click's change listener and storing finish before the caller checks anything.
        AppRun.idle();
    }

    /** Job 26: a checkbox, a number, a list and a time set in the settings are stored and read back after a restart. */
    @Test
    public void settingsAreStoredAndReadBack() throws Exception {
        PreferencesActivity prefs = openSettings(AppRun.start());
        // A plain click toggles the checkbox; the stored default of true in the later check shows
        // it ends up false.
        clickPreference(prefs, "alarmEndDay");
        // The number is entered in minutes and stored in milliseconds: 45 becomes 45 * 60 * 1000 =
        // 2,700,000.
        EditTextPreference rested = (EditTextPreference) clickPreference(prefs, "allowedRested");
        rested.getEditText().setText("45");
        press(rested.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // Row 0 of this list stores 10, read back below both as the int and as the list's value
        // "10".
        choose((ListPreference) clickPreference(prefs, "batteryLimitWifiOn"), 0);
        clickPreference(prefs, "timeWifiSwithOnAuto");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 5);
        // Confirms the time picker set to 7:05; only the minute is asserted, since the stored long
        // is a full date and time.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(stored().getBoolean("bAlarmEndDay", true));
        assertEquals(45 * 60 * 1000, stored().getInt("iRestedAsWorked", 0));
        assertEquals(10, stored().getInt("iBatteryLimitWifiOn", 0));
        Calendar on = Calendar.getInstance();
        on.setTimeInMillis(stored().getLong("dtTimeSwithWifiOnAuto", 0));
        assertEquals(5, on.get(Calendar.MINUTE));

        // Reopening after resetState checks that each value is read back from storage, not kept in
        // the open screen.
        AppRun.resetState();
        PreferenceFragment again = screen(openSettings(AppRun.start()));
        assertFalse(((CheckBoxPreference) again.findPreference("alarmEndDay")).isChecked());
        assertEquals("45", ((EditTextPreference) again.findPreference("allowedRested")).getText());
        assertEquals("10", ((ListPreference) again.findPreference("batteryLimitWifiOn")).getValue());
        CheckBoxPreference wifiOn = (CheckBoxPreference) again.findPreference("timeWifiSwithOnAuto");
        assertTrue(wifiOn.isChecked());
        // Picking a time also checks this preference, and its summary shows the picked time.
        assertTrue(wifiOn.getSummary().toString().endsWith(":05"));
    }

    /** Job 26: the zone pages' settings action opens their screens; the backup prompt's screen opens too. */
    @Test
    public void eachPreferenceScreenOpens() {
        MainActivity main = AppRun.start();
        // pages and keys are parallel arrays: the screen opened from pages[i] must hold keys[i]
        // with a change listener.
        int[] pages = {R.id.nav_manage_zones_gps, R.id.nav_manage_zones_wifi};
        String[] keys = {"rememberCheckGps", "batteryLimitWifiOn"};
        for (int i = 0; i < pages.length; i++) {
            MainActivity.navigateTo(main, pages[i], null, false);
            AppRun.idle();
            toolbarAction(main, R.drawable.ic_settings_darkgray_20dp).performClick();
            // The toolbar action starts an intent; the activity is opened by hand from that
            // intent.
            PreferenceFragment zones = screen(AppRun.open(PreferencesActivity.class, AppRun.nextStarted(main)));
            assertNotNull(zones.findPreference(keys[i]).getOnPreferenceChangeListener());
            // nfc_working is missing, so the zone page opened its own screen rather than the main
            // one.
            assertNull(zones.findPreference("nfc_working"));
        }
        main.openPreferences(R.xml.preference_backup, main.getString(R.string.backup));
        PreferenceFragment backup = screen(AppRun.open(PreferencesActivity.class, AppRun.nextStarted(main)));
        assertNotNull(backup.findPreference("backupAuto").getOnPreferenceChangeListener());
    }

    /** Job 26: a rested time that is negative or not a number only warns and stores nothing; empty is 0. */
    @Test
    public void restedTimeRejectsBadNumbers() {
        PreferencesActivity prefs = openSettings(AppRun.start());
        Preference rested = screen(prefs).findPreference("allowedRested");
        for (String bad : new String[]{"-5", "half"}) {
            // Calls the listener directly, as a confirmed dialog would, without typing into the
            // edit text.
            rested.getOnPreferenceChangeListener().onPreferenceChange(rested, bad);
            assertEquals(prefs.getString(R.string.timeActivationPickedError), ShadowToast.getTextOfLatestToast());
            // The -1 default fails the check if the key is missing, so the stored value must be
            // exactly 0 after each bad entry.
            assertEquals(0, stored().getInt("iRestedAsWorked", -1));
        }
        // An empty entry is accepted as 0 minutes and shown in the summary.
        rested.getOnPreferenceChangeListener().onPreferenceChange(rested, "");
        assertEquals(String.format(prefs.getString(R.string.restedAllowedDescription), 0), rested.getSummary());
    }

    /** Job 27: a main button, a renamed action, its icon and type are stored; Today offers the new name. */
    @Test
    public void renamedActionShowsOnToday() throws Exception {
        PreferencesActivity prefs = openSettings(AppRun.start());
        clickPreference(prefs, "actions_name");
        ListPreference button1 = (ListPreference) clickPreference(prefs, "main_action_1");
        // Row 4 of the first main button's list is sports; it is stored as "sports" under
        // eStateActionBtn1.
        choose(button1, 4);
        assertEquals(prefs.getString(R.string.sports), button1.getSummary());
        Preference sports = clickPreference(prefs, "sports_action");
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.aec_editTextActionName)).setText("Gym");
        ((CheckBox) editor.findViewById(R.id.checkBoxWorked)).setChecked(true);
        // One click on the icon button moves the choice to the next icon, stored as position 4.
        editor.findViewById(R.id.aec_imageButtonAction).performClick();
        press(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gym", sports.getTitle());
        // Back must return from the actions screen to MainPreferencesFragment, checked just below.
        prefs.getFragmentManager().popBackStackImmediate(); // what back does on a device
        AppRun.idle();
        assertTrue(screen(prefs) instanceof MainPreferencesFragment);

        AppRun.resetState();
        MainActivity main = AppRun.start();
        // Today's other-actions button opens a dialog that lists the actions by their stored
        // names.
        main.findViewById(R.id.imgButtonOther).performClick();
        AppRun.idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Gym"));
        assertEquals("work", stored().getString("eActionTypeSports", ""));
        assertEquals("sports", stored().getString("eStateActionBtn1", ""));
        assertEquals(4, stored().getInt("_iIconSportsPos", 0)); // the icon after the sports one
    }

    static void pickTheme(FragmentActivity activity, int position) {
        // The selector is added as a tagged fragment, maybe after a delay, so wait for it before
        // reading its dialog.
        AppRun.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ThemeSelectorFragment") != null);
        RecyclerView list = ((ThemeSelectorFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ThemeSelectorFragment")).getDialog().findViewById(R.id.list);
        // The list is measured and laid out by hand so that its rows are bound;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must fit in 2000 by 400.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 400);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_content).performClick();
        AppRun.idle();
    }

    static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolving references makes value.data the colour itself, which can be compared with a
        // colour resource.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** Job 28: a theme picked from the settings is stored and the recreated settings screen uses it. */
    @Test
    public void themePickedInSettingsIsApplied() {
        PreferencesActivity prefs = openSettings(AppRun.start());
        clickPreference(prefs, "appTheme");
        // Row 1 is the blue theme, stored as "blue" under eThemeApp.
        pickTheme(prefs, 1);
        assertEquals("blue", stored().getString("eThemeApp", ""));
        // A new activity from the same intent stands in for the recreated screen, so it builds its
        // theme from the stored choice.
        PreferencesActivity recreated = AppRun.open(PreferencesActivity.class, prefs.getIntent());
        assertEquals(recreated.getColor(R.color.blue_primary), primaryColor(recreated));
        assertTrue(screen(recreated).findPreference("appTheme").getSummary().toString().contains("blue"));
    }

    /** Job 28: the first start offers the themes once; the pick opens the main screen in that theme. */
    @Test
    public void firstStartOffersThemesOnce() throws Exception {
        SplashActivity splash = AppRun.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // On the first start the splash shows the selector; row 2 is the green theme used for
        // MainActivity.
        pickTheme(splash, 2);
        Intent next = AppRun.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getColor(R.color.green_primary), primaryColor(AppRun.open(MainActivity.class, next)));
        // Clears the started intents so the next nextStarted call reads only what the second
        // splash starts.
        shadowOf(splash).clearNextStartedActivities();

        AppRun.resetState();
        splash = AppRun.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // After resetState, the second splash starts MainActivity directly and adds no fragment,
        // so the selector is not offered again.
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.getSupportFragmentManager().getFragments().isEmpty());
    }
}
