package app.report;

import static jaldanor.timeWorked.AppRun.find;
import static jaldanor.timeWorked.AppRun.press;
import static jaldanor.timeWorked.AppRun.query;
import static jaldanor.timeWorked.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import app.model.UserAction;
import app.model.WorkedDay;
import app.settings.WorkedTimeStore;
import com.android.billingclient.api.TestBilling;
import jaldanor.common.views.options.OptionListView;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.receivers.AlarmsBroadcastReceiver;
import jaldanor.timeWorked.view.activities.EditMoneyIncomeActivity;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.activities.SplashActivity;

/** Jobs 3-7: the day editor, day types, money income, NFC tags, notifications and alarms. */
@RunWith(RobolectricTestRunner.class)
public class DayEditTest {
    private MainActivity main;
    private ViewPager pager;

    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
        TestBilling.unpaid();
    }

    /** Taps an option of the list dialog shown last; returns how many it offered. */
    static int pick(int position) {
        RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), OptionListView.class, null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle();
        return list.getAdapter().getItemCount();
    }

    static void time(int h, int m) {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        if (h >= 0) d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    void openEditor(int daysBack) {
        main = AppRun.start();
        MainActivity.navigateTo(main, R.id.nav_edit_events, null, false);
        AppRun.idle();
        pager = main.findViewById(R.id.view_pager);
        go(-daysBack);
    }

    void go(int pages) {
        pager.setCurrentItem(pager.getCurrentItem() + pages, false);
        AppRun.idle();
    }

    View page() {
        return main.getCurrentFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint()).findFirst().get().getView();
    }

    void click(int id) {
        page().findViewById(id).performClick();
        AppRun.idle();
    }

    /** The toolbar's primary action: add. */
    void add() {
        AppRun.toolbarAction(main, R.drawable.ic_add_white_24dp).performClick();
        AppRun.idle();
    }

    /** A screen opened for a result (the project picker, the income editor) closes again. */
    void back(Intent started, Activity closed) {
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(main);
        if (closed != null) shadowOf(main).receiveResult(started, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        ins.callActivityOnResume(main);
        AppRun.idle();
    }

    /** On an empty day: work from 9:00 (the project picker is left unchosen), then the end at 17:30. */
    void addWorkedDay() {
        add();
        assertEquals(3, pick(0));   // normal day, of normal, festive and holiday
        pick(0);                    // working
        time(9, 0);
        back(AppRun.nextStarted(main), null);
        add();
        pick(7);                    // end of the day
        time(17, 30);
    }

    /** Job 3: a past day's events, added and changed in the day editor, are stored on leaving it and shown again. */
    @Test
    public void pastDayEventsAreStoredAndShownAgain() throws Exception {
        openEditor(2);
        addWorkedDay();
        RecyclerView list = page().findViewById(R.id.reciclerView_events);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.dec_ButtonTime).performClick();
        time(18, 0);
        go(1);
        assertEquals("working|09:00\nendDay|18:00", query("SELECT eWorkingState, strftime('%H:%M', dtDate) FROM UserAction ORDER BY dtDate"));
        AppRun.resetState();
        openEditor(2);
        assertTrue(texts(page()).matches("9:00 AM\\|Worked\\|.*6:00 PM\\|End of day\\|.*"));
        View first = ((RecyclerView) page().findViewById(R.id.reciclerView_events)).getChildAt(1);
        assertTrue(first.getTop() >= page().findViewById(R.id.TEA_workedDayView).getBottom());    // not under the header
    }

    /** Job 3: copy a day and paste it on another, set its target; undo drops unsaved edits. */
    @Test
    public void copyPasteTargetAndUndo() {
        openEditor(2);
        addWorkedDay();
        click(R.id.tea_btnCopy);
        go(-1);
        click(R.id.tea_btnPaste);
        click(R.id.layout_target);
        time(7, 15);
        go(-1);
        Calendar pasted = Calendar.getInstance();
        pasted.add(Calendar.DAY_OF_YEAR, -3);
        assertEquals("26100000|2", query("SELECT lTargetTime, (SELECT count(*) FROM UserAction WHERE sDayId = sID) FROM Day WHERE sID = ?",
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(pasted.getTime())));
        String before = texts(page());
        click(R.id.layout_target);
        time(6, 0);
        shadowOf(main).clickMenuItem(R.id.MnuOpcUndo);
        AppRun.idle();
        assertEquals(before, texts(page()));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.MnuOpcUndo).isVisible());
    }

    /** Job 3: a past day left without its end, or with an action of no type, is not stored. */
    @Test
    public void unfinishedDaysAreRefused() {
        openEditor(2);
        add();
        pick(0);
        ShadowDialog.getLatestDialog().cancel();    // no type chosen: the new action goes
        AppRun.idle();
        assertTrue(texts(page()).contains(main.getString(R.string.NoDayInfoAvaible)));
        add();
        pick(0);
        pick(0);
        time(10, 0);
        back(AppRun.nextStarted(main), null);
        go(1);
        assertEquals(main.getString(R.string.dayNotCorrect), ShadowToast.getTextOfLatestToast());
        assertEquals("", query("SELECT * FROM UserAction"));
    }

    /** Job 3: an unended past day is offered for editing on the Today page, and a past day of the report opens it. */
    @Test
    public void editorOpensFromPromptAndReport() {
        main = AppRun.start();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_YEAR, -3);
        WorkedTimeStore store = WorkedTimeStore.getInstance();
        WorkedDay open = store.newWorkedDay(past.getTime());
        open.addActionAt(past.getTime(), UserAction.ActionType.working);
        store.removeWorkedDayOn(Calendar.getInstance().getTime(), main);
        store.setTodayWorkedDay(main, open);
        MainActivity.navigateTo(main, R.id.nav_reports, null, false);
        MainActivity.navigateTo(main, R.id.nav_today, null, false);
        AppRun.idle();
        press(DialogInterface.BUTTON_POSITIVE);
        pager = main.findViewById(R.id.view_pager);
        assertTrue(texts(page()).contains(open.getDayLabel()));

        MainActivity.navigateTo(main, R.id.nav_reports, null, false);
        AppRun.idleUntil(() -> page().findViewById(0) != null);
        page().findViewById(0).performClick();  // the first day of this week
        AppRun.idle();
        assertTrue(main.getCurrentFragment() instanceof app.reports.ActionsPagerFragment);
    }

    /** Job 4: a future day of the report marked festive is stored so and shows so. */
    @Test
    public void futureDayMarkedFestiveShowsInTheReport() {
        main = AppRun.start();
        MainActivity.navigateTo(main, R.id.nav_reports, null, false);
        AppRun.idle();
        pager = main.findViewById(R.id.view_pager);
        go(1);  // next week: every day is ahead
        AppRun.idleUntil(() -> page().findViewById(3) != null);
        page().findViewById(3).performClick();
        AppRun.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppRun.idleUntil(() -> texts(page()).contains("|F|"));
        assertEquals("Festive", query("SELECT eTypeDay FROM Day WHERE eTypeDay <> ?", "normalDay"));
    }

    /** Job 4: in the editor a day with events can't become festive (an empty one can, see the reminder test). */
    @Test
    public void dayWithEventsCannotBecomeFestive() {
        openEditor(2);
        add();
        pick(0);
        pick(0);
        time(9, 0);
        back(AppRun.nextStarted(main), null);
        click(R.id.layout_dayType);
        pick(1);
        assertEquals(main.getString(R.string.errorMarkDayAs), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(page()).contains(main.getString(R.string.normalDay)));
    }

    /** Job 5: a money income added in the editor gets its amount from the income screen and is stored. */
    @Test
    public void moneyIncomeIsStoredWithItsAction() {
        openEditor(0);
        add();
        pick(0);
        pick(6);        // money income, now
        time(-1, 0);
        Intent started = AppRun.nextStarted(main);
        EditMoneyIncomeActivity income = AppRun.open(EditMoneyIncomeActivity.class, started);
        RecyclerView form = income.findViewById(R.id.recyclerView);
        find(form.findViewHolderForAdapterPosition(2).itemView, EditText.class, null).setText("12.5");
        income.findViewById(R.id.fab).performClick();
        back(started, income);
        go(-1);
        assertEquals("money_income|12.5|$", query("SELECT eWorkingState, fMoneyIncome, sMoneyIncomeUnits FROM UserAction"));

        go(1); // a new amount for the stored income
        RecyclerView list = page().findViewById(R.id.reciclerView_events);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dec_LayoutTask).performClick();
        started = AppRun.nextStarted(main);
        income = AppRun.open(EditMoneyIncomeActivity.class, started);
        form = income.findViewById(R.id.recyclerView);
        find(form.findViewHolderForAdapterPosition(2).itemView, EditText.class, null).setText("20");
        income.findViewById(R.id.fab).performClick();
        back(started, income);
        go(-1);
        assertEquals("20", query("SELECT fMoneyIncome FROM UserAction"));
    }

    /** Job 5: the income screen refuses a zero amount; leaving it unsaved drops the new income. */
    @Test
    public void zeroIncomeIsRefusedAndLeavingDropsIt() {
        openEditor(0);
        add();
        pick(0);
        pick(6);
        time(-1, 0);
        Intent started = AppRun.nextStarted(main);
        EditMoneyIncomeActivity income = AppRun.open(EditMoneyIncomeActivity.class, started);
        income.findViewById(R.id.fab).performClick();
        assertFalse(income.isFinishing());
        income.onBackPressed();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertTrue(income.isFinishing());
        back(started, income);
        assertFalse(texts(page()).contains("$"));
    }

    static Intent tag(String text) {
        NdefRecord record = NdefRecord.createMime("text/plain", text.getBytes(StandardCharsets.UTF_8));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
    }

    /** Job 6: a tag's text adds its action, once NFC is unlocked by the free trial that the lock offers. */
    @Test
    public void nfcTagAddsItsActionAfterTheFreeTrial() {
        Intent working = tag("example.workedTime/action/working/at the office");
        AppRun.start(working);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", query("SELECT * FROM UserAction"));
        main = AppRun.start(working);
        assertEquals("working|at the office", query("SELECT eWorkingState, sComment FROM UserAction"));
        MainActivity.navigateTo(main, R.id.nav_reports, null, false);
        MainActivity.navigateTo(main, R.id.nav_today, null, false);
        AppRun.idle();
        assertEquals("1", query("SELECT count(*) FROM UserAction"));    // added once
    }

    /** Job 6: the lock's purchase unlocks NFC only once paid; texts of other apps or types add nothing. */
    @Test
    public void nfcPurchaseAndForeignTexts() {
        main = AppRun.start(tag("example.workedTime/action/endDay"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.nfc_unlocked_error), ShadowToast.getTextOfLatestToast());
        TestBilling.pay("example.time_worked.nfc");
        AppRun.start(tag("example.workedTime/action/coffeTime"));
        AlertDialog lock = press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.nfc_unlocked_ok), ShadowToast.getTextOfLatestToast());
        AppRun.start(tag("example.workedTime/action/sleeping"));
        AppRun.start(tag("other.app/action/working"));
        assertEquals(lock, ShadowDialog.getLatestDialog());
        AppRun.start(tag("example.workedTime/action/coffeTime"));
        assertEquals("coffeTime", query("SELECT eWorkingState FROM UserAction"));
    }

    static void clickPref(View list, String key) {
        ListView view = (ListView) list;
        for (int i = 0; i < view.getCount(); i++)
            if (view.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) view.getItemAtPosition(i)).getKey())) view.performItemClick(null, i, 0);
        AppRun.idle();
    }

    /** Job 6: an NFC setting waits, with its action's text, for a tag to write it to. */
    @Test
    public void nfcSettingWritesItsText() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        main = AppRun.start();
        Activity prefs = AppRun.openSettings(main);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(prefs);
        shadowOf(nfc).setEnabled(true);
        clickPref(prefs.findViewById(android.R.id.list), "PA_preferenceScreenNfc");
        clickPref(ShadowDialog.getLatestDialog().findViewById(android.R.id.list), "nfc_lunch");
        AlertDialog write = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("example.workedTime/action/mealTime", shadowOf(write).getMessage().toString());
        assertTrue(shadowOf(nfc).isInReaderMode());
        shadowOf(nfc).dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());   // holds no NDEF
        AppRun.idle();
        assertTrue(write.isShowing());
    }

    /** Job 7: working shows the status notification and sets the end-of-day alarm, whose receiver notifies. */
    @Test
    public void alarmRaisesItsNotification() throws Exception {
        openEditor(0);
        click(R.id.layout_target);  // a target of its own, whatever the weekday
        time(8, 0);
        go(-1);
        MainActivity.navigateTo(main, R.id.nav_today, null, false);
        AppRun.idle();
        AppRun.pressWithTime(main, R.id.imgButtonWorking);
        ShadowNotificationManager notes = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(main.getString(R.string.worked), notes.getNotification(6).extras.getString(Notification.EXTRA_TITLE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm[] set = new ShadowAlarmManager.ScheduledAlarm[1];
        AppRun.idleUntil(() -> (set[0] = alarms.getNextScheduledAlarm()) != null    // set off the main thread
                && shadowOf(set[0].operation).getSavedIntent().getIntExtra("iIdNoti", 0) == 1);
        set[0].operation.send();
        AppRun.idle();
        Notification alarm = notes.getNotification(1);
        assertEquals(main.getString(R.string.alarmEndDay), alarm.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(alarm.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("loadAd", false));
    }

    /** Job 7: the daily reminder (4) stays silent on a day off; other alarms always notify. */
    @Test
    public void reminderIsSilentOnADayOff() {
        openEditor(0);
        add();
        pick(2);    // today is a holiday
        go(-1);
        assertEquals("Holiday", query("SELECT eTypeDay FROM Day WHERE eTypeDay <> ?", "normalDay"));
        for (int id : new int[]{4, 3}) {
            main.sendBroadcast(new Intent(main, AlarmsBroadcastReceiver.class).putExtra("sTitle", "t" + id).putExtra("sMsg", "m")
                    .putExtra("iIdNoti", id).putExtra("sSound", ""));
        }
        AppRun.idle();
        ShadowNotificationManager notes = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(null, notes.getNotification(4));
        assertEquals("t3", notes.getNotification(3).extras.getString(Notification.EXTRA_TITLE));
    }
}
