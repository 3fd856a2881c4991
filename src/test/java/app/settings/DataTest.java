package app.settings;

import static jaldanor.timeWorked.AppRun.clickPreference;
import static jaldanor.timeWorked.AppRun.openSettings;
import static jaldanor.timeWorked.AppRun.press;
import static jaldanor.timeWorked.AppRun.query;
import static jaldanor.timeWorked.AppRun.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.reports.DriveFileVersionsFragment;
import app.worktime.db.WorkedTimeDbHelper;
import driveserver.DriveRestServer;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.PreferencesActivity;

/** Jobs 14-19: Google Drive backup, restore and revisions; sharing the data file; the legacy XML file; target times. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    static final String DATA = "worked_time_data.xml";

    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    /** A stored festive day, as an earlier run left it. */
    static void seedDay(String date, String comment) {
        SQLiteDatabase db = new WorkedTimeDbHelper(RuntimeEnvironment.getApplication(), null, null).getWritableDatabase();
        db.execSQL("INSERT INTO Day (sID, dtDate, lTargetTime, sComment, eTypeDay) VALUES (?, ?, 3600000, ?, 'Festive')",
                new Object[] {date, date + " 00:00:00", comment});
        db.close();
    }

    /** The data file as WorkedTimeStore reads it: a worked day per date. */
    static String xml(String... dates) {
        String days = "";
        for (String date : dates) {
            days += String.format("<DayWorked date=\"%1$s 00:00:00\" comment=\"%1$s\" targetTime=\"8.0\"><Events><Action time=\"%1$s 09:00:00\">"
                    + "working</Action><Action time=\"%1$s 17:00:00\">endDay</Action></Events></DayWorked>", date);
        }
        return "<WorkedTimeData><WorkedTime>" + days + "</WorkedTime></WorkedTimeData>";
    }

    static String days() {
        return query("SELECT group_concat(sComment) FROM (SELECT sComment FROM Day WHERE sComment != ? ORDER BY sID)", "");
    }

    static File drive() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "gms-drive");
    }

    /** A file in the Drive stand-in's folder layout. */
    static File driveFile(String id, boolean trashed, String... revisions) throws Exception {
        File dir = new File(drive(), id);
        new File(dir, "revisions").mkdirs();
        Files.write(new File(dir, "metadata.properties").toPath(), ("title=" + DATA + "\nmimeType=text/xml\ntrashed=" + trashed + "\n").getBytes());
        for (int i = 0; i < revisions.length; i++) {
            Files.write(new File(dir, "revisions/" + (i + 1)).toPath(), revisions[i].getBytes());
        }
        return dir;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The user picks an account in the chooser that the app starts. */
    static void answerPicker(ActivityController<PreferencesActivity> settings) {
        Intent picker = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        settings.pause();
        shadowOf(settings.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
        settings.resume();
        AppRun.idle();
    }

    /** Job 14: the manual backup writes the stored days to a new Drive file; with automatic backup on, the end of the day adds a revision. */
    @Test
    public void backupWritesDaysToDrive() throws Exception {
        seedDay("2020-03-02", "stored");
        MainActivity main = AppRun.start();
        ActivityController<PreferencesActivity> settings = settings(main);
        clickPreference(settings.get(), "accountGDrive");
        answerPicker(settings);
        assertEquals("user@example.com", AppSettings.getInstance().getGoogleDriveAccount());
        clickPreference(settings.get(), "exportData");
        AppRun.idleUntil(() -> drive().list() != null && new File(drive().listFiles()[0], "revisions/1").exists());
        File file = drive().listFiles()[0];
        assertTrue(read(new File(file, "metadata.properties")).contains("title=" + DATA));
        assertTrue(read(new File(file, "revisions/1")).contains("comment=\"stored\""));
        clickPreference(settings.get(), "backupAuto");
        AppRun.pressWithTime(main, R.id.imgButtonWorking);
        AppRun.pressWithTime(main, R.id.imgButtonStop);
        AppRun.idleUntil(() -> new File(file, "revisions/2").exists());
        assertTrue(read(new File(file, "revisions/2")).contains(">endDay</Action>"));
        assertEquals(1, drive().list().length);
    }

    /** Job 15: the restore reads the Drive file back into the database. */
    @Test
    public void restoreLoadsDriveFileIntoDatabase() throws Exception {
        driveFile("f1", false, xml("2020-03-02", "2020-03-03"));
        Activity settings = openSettings(AppRun.start());
        clickPreference(settings, "importData");
        press(DialogInterface.BUTTON_POSITIVE);
        AppRun.idleUntil(() -> "2020-03-02,2020-03-03".equals(days()));
        assertEquals("2", query("SELECT count(*) FROM UserAction WHERE sDayId = ?", "2020-03-02"));
    }

    /** A trashed Drive file is neither restored nor updated: the restore finds nothing, the backup makes a new file. */
    @Test
    public void trashedDriveFileIsSkipped() throws Exception {
        File trashed = driveFile("f1", true, xml("2020-03-02"));
        seedDay("2020-03-09", "stored");
        Activity settings = openSettings(AppRun.start());
        clickPreference(settings, "importData");
        press(DialogInterface.BUTTON_POSITIVE);
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.importErrorFileNotFound), ShadowToast.getTextOfLatestToast());
        assertEquals("stored", days());
        clickPreference(settings, "exportData");
        AppRun.idleUntil(() -> drive().list().length == 2);
        assertFalse(new File(trashed, "revisions/2").exists());
    }

    /** Job 16: the versions screen lists the file's revisions over the Drive REST API and restores an older one. */
    @Test
    public void olderRevisionIsListedAndRestored() throws Exception {
        File file = driveFile("f1", false, xml("2020-03-02"), xml("2020-03-09"));
        DriveRestServer server = DriveRestServer.start(0, file.getParentFile());
        System.setProperty("drive.rootUrl", "http://127.0.0.1:" + server.getPort() + "/");
        try {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("user@example.com", "com.google"));
            ActivityController<PreferencesActivity> settings = settings(AppRun.start());
            clickPreference(settings.get(), "versionData");
            View view = ((DriveFileVersionsFragment) settings.get().getSupportFragmentManager().getFragments().get(0)).getView();
            TextView account = view.findViewById(R.id.textViewAccountSelected);
            AppRun.idleUntil(() -> account.getText().toString().contains(settings.get().getString(R.string.none)));
            view.findViewById(R.id.layoutAccountSelected).performClick();
            answerPicker(settings);
            RecyclerView list = view.findViewById(R.id.list);
            AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // Newest first: the second row is revision 1.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearLayout_container).performClick();
            press(DialogInterface.BUTTON_POSITIVE);
            AppRun.idleUntil(() -> "2020-03-02".equals(days()));
        } finally {
            server.stop();
            System.clearProperty("drive.rootUrl");
        }
    }

    /** The legacy data file where AppSettings.getDataFilePath points. */
    static File legacyFile(String... dates) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), DATA);
        Files.write(file.toPath(), xml(dates).getBytes());
        return file;
    }

    /** Job 17: sharing starts an e-mail intent with the data file attached. */
    @Test
    public void shareSendsDataFileByEmail() throws Exception {
        seedDay("2020-03-02", "stored");
        AppRun.mailApp();
        Activity settings = openSettings(AppRun.start());
        clickPreference(settings, "shareData");
        Intent send = AppRun.nextStarted(settings);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/xml", send.getType());
        assertEquals("content://jaldanor.studyTime.fileprovider/files/shared/" + DATA, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(read(new File(settings.getFilesDir(), "shared/" + DATA)).contains("comment=\"stored\""));
    }

    /** Job 18: the legacy file moves into the empty database at start; a later one is merged from the settings. */
    @Test
    public void legacyFileIsMigratedThenMerged() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = legacyFile("2020-03-02");
        Activity settings = openSettings(AppRun.start());
        assertEquals("2020-03-02", days());
        assertFalse(file.exists());
        legacyFile("2020-03-09");
        clickPreference(settings, "importLocalXmlFile");
        press(DialogInterface.BUTTON_POSITIVE); // merge
        AppRun.idleUntil(() -> "2020-03-02,2020-03-09".equals(days()));
        assertFalse(file.exists());
        assertEquals("2", query("SELECT count(*) FROM UserAction WHERE sDayId = ?", "2020-03-09"));
    }

    /** The migrate dialog's replace drops the stored days, ignore keeps them; each puts the file aside. */
    @Test
    public void migrateReplacesOrIgnores() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seedDay("2020-03-02", "stored");
        Activity settings = openSettings(AppRun.start());
        File file = legacyFile("2020-03-09");
        clickPreference(settings, "importLocalXmlFile");
        press(DialogInterface.BUTTON_NEUTRAL); // replace
        AppRun.idleUntil(() -> "2020-03-09".equals(days()) && !file.exists());
        legacyFile("2020-03-16");
        clickPreference(settings, "importLocalXmlFile");
        press(DialogInterface.BUTTON_NEGATIVE); // ignore
        AppRun.idleUntil(() -> !file.exists());
        assertEquals("2020-03-09", days());
    }

    /** Sets Monday's target time and leaves the screen, which asks where to apply it. */
    static void changeMonday(Activity settings, int hours) {
        clickPreference(settings, "mondayTarget");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hours, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back, as the platform does it (Robolectric's onBackPressed only finishes the activity).
        settings.getFragmentManager().popBackStackImmediate();
        AppRun.idle();
    }

    static String targets() {
        return query("SELECT group_concat(lTargetTime / 3600000, ',') FROM (SELECT lTargetTime FROM Day WHERE sComment != ? ORDER BY sID)", "");
    }

    /** Job 19: a changed target time applied to all days reaches the stored past days of that weekday. */
    @Test
    public void targetTimeAppliesToAllDays() throws Exception {
        seedDay("2020-03-02", "monday");
        seedDay("2020-03-08", "sunday");
        Activity settings = openSettings(AppRun.start());
        clickPreference(settings, "targetWorkedTime");
        changeMonday(settings, 6);
        press(DialogInterface.BUTTON_POSITIVE); // all days
        AppRun.idleUntil(() -> "6,0".equals(targets()));
    }

    /** "Since a date" reaches the days after the picked date, "future days" only those still to come. */
    @Test
    public void targetTimeAppliesSinceDateOrToFutureDays() throws Exception {
        for (String monday : new String[] {"2020-03-02", "2020-03-09", "2099-03-02"}) {
            seedDay(monday, monday);
        }
        Activity settings = openSettings(AppRun.start());
        clickPreference(settings, "targetWorkedTime");
        changeMonday(settings, 6);
        press(DialogInterface.BUTTON_NEGATIVE); // since a date
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> "1,6,6".equals(targets()));
        clickPreference(settings, "targetWorkedTime");
        changeMonday(settings, 5);
        press(DialogInterface.BUTTON_NEUTRAL); // future days
        AppRun.idleUntil(() -> "1,6,5".equals(targets()));
    }
}
