package app.reports;

import static jaldanor.timeWorked.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.model.Period;
import app.model.UserAction;
import app.model.WorkedDay;
import app.settings.AppSettings;
import app.settings.CoinsManager;
import app.settings.WorkedTimeStore;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.AppRun;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.custom.chart.BarChartView;
import jaldanor.timeWorked.view.custom.chart.BarSegment;
import jaldanor.timeWorked.view.custom.chart.PickerItem;
import jaldanor.timeWorked.view.custom.chart.PieChartView;

/** Jobs 10-13: week/month/year reports, charts, the projects report and the CSV / Excel export. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private MainActivity main;

    @After
    public void finish() throws Exception {
        AppRun.finish();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.resetState();
    }

    /** Starts the app and stores, as the day editor does, Tue 12 March 2024 9-12 h and Wed 13 March 8-13 h. */
    private void startWithTwoDays() {
        main = AppRun.start();
        storeDay(12, 9, 3);
        storeDay(13, 8, 5);
    }

    private void storeDay(int dayOfMonth, int from, int hours) {
        Calendar time = march(dayOfMonth, from);
        WorkedTimeStore store = WorkedTimeStore.getInstance();
        WorkedDay day = store.newWorkedDay(time.getTime());
        store.setTodayWorkedDay(main, day);
        day.addActionAt(time.getTime(), UserAction.ActionType.working);
        time.add(Calendar.HOUR_OF_DAY, hours);
        day.addActionAt(time.getTime(), UserAction.ActionType.endDay);
        day.saveAsync(main);
    }

    private static Calendar march(int dayOfMonth, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, dayOfMonth, hour, 0);
        return c;
    }

    private void open(int navId, Period period, ReportPagerFragment.ReportType type) {
        MainActivity.navigateTo(main, navId, ReportPagerFragment.createArguments(march(12, 12).getTime(), period, type), false);
        AppRun.idle();
    }

    /** The shown report page. */
    private View page() {
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        return null;
    }

    private String waitFor(String text) {
        AppRun.idleUntil(() -> page() != null && texts(page()).contains(text));
        return texts(page());
    }

    /** The cards of the given class, scrolling the report list through them. */
    private <T> List<T> cards(Class<T> cls) {
        AppRun.idleUntil(() -> page() != null && ((RecyclerView) page().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 1);
        RecyclerView list = page().findViewById(R.id.recyclerView);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                collect(list.getChildAt(c), cls, found);
            }
        }
        return found;
    }

    private static <T> void collect(View v, Class<T> cls, List<T> found) {
        if (cls.isInstance(v) && !found.contains(v)) found.add(cls.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, found);
    }

    /** "column:top/bottom,..." of the non-empty segments of each bar given to the chart. */
    private static String bars(BarChartView chart) {
        List<BarSegment[]> series = ReflectionHelpers.getField(chart, "dataSeries");
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            if (series.get(i) == null) continue;
            List<String> segments = new ArrayList<>();
            for (BarSegment s : series.get(i)) {
                if (s != null && s.getStartValue() != s.getEndValue()) segments.add(s.getStartValue() + "/" + s.getEndValue());
            }
            bars.add(i + ":" + String.join(",", segments));
        }
        return String.join(" ", bars);
    }

    private void pickLevel(int titleRes) {
        page().findViewById(R.id.layout_change_report_level_container).performClick();
        AppRun.idle();
        List<TextView> rows = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, rows);
        for (TextView row : rows) {
            if (row.getText().toString().equals(main.getString(titleRes))) row.performClick();
        }
        AppRun.idle();
    }

    /** Job 10: the week shows each day's hours; the level sheet opens its year, a month its month, a week its week, a past day the editor. */
    @Test
    public void reportsShowTheStoredHoursByWeekYearAndMonth() {
        startWithTwoDays();
        open(R.id.nav_reports, Period.week, ReportPagerFragment.ReportType.reports);
        String week = waitFor("|Sun|");
        assertTrue(week, week.contains("10 Mar - 16 Mar (2024)|Times|Sun|Mon|Tue|Wed|Thu|Fri|Sat|-|-|3.0H|5.0H|-|-|-|"));
        assertTrue(week.contains("Worked|8H 00M|"));

        pickLevel(R.string.report_mode_year); // the level sheet
        String year = waitFor("|Jan|");
        assertTrue(year, year.contains("2024|Times|Jan|Feb|Mar|Apr|May|Jun|-|-|8.0H|-|-|-|"));
        assertTrue(year.contains("Worked|8H 00M|"));

        page().findViewById(3).performClick(); // March
        String month = waitFor("W 0");
        assertTrue(month, month.contains("March 2024|Times|W 0|W 1|W 2|W 3|W 4|W 5|-|-|8.0H|-|-|-|"));

        page().findViewById(2).performClick(); // the week of 10 March
        waitFor("3.0H");
        page().findViewById(2).performClick(); // Tuesday, a past day
        AppRun.idle();
        assertTrue(main.getCurrentFragment() instanceof ActionsPagerFragment);
        assertEquals(march(12, 12).getTimeInMillis(), main.getCurrentFragment().getArguments().getLong("lDateTime"), 1000);
    }

    /** Jobs 10-11's time per kind of event: work that goes on under a second working event, on another task, counts from the first. */
    @Test
    public void workGoingOnUnderASecondEventCountsWhole() {
        main = AppRun.start();
        Calendar time = march(12, 9);
        WorkedDay day = WorkedTimeStore.getInstance().newWorkedDay(time.getTime());
        day.addActionAt(time.getTime(), UserAction.ActionType.working);
        time.add(Calendar.HOUR_OF_DAY, 1);
        day.addActionAt(time.getTime(), UserAction.ActionType.working);
        time.add(Calendar.HOUR_OF_DAY, 7);
        day.addActionAt(time.getTime(), UserAction.ActionType.endDay);
        assertEquals(8 * 3600000L, day.getTimeOfCategory(AppSettings.ActionType.work));
    }

    /** Job 11: the week charts are given each day's hours and times, the projects pie the total; the year chart the week. */
    @Test
    public void chartsAreGivenTheStoredHours() {
        startWithTwoDays();
        open(R.id.nav_charts, Period.week, ReportPagerFragment.ReportType.charts);
        List<BarChartView> charts = cards(BarChartView.class);
        assertEquals(2, charts.size());
        // grouped: Tuesday 0-3 h worked and the gap up to the 8.5 h target, Wednesday 0-5 h; per item: the hours of the day
        assertEquals("2:8.5/3.0,3.0/0.0 3:5.0/0.0,8.5/5.0", bars(charts.get(0)));
        assertEquals("2:12.0/9.0 3:13.0/8.0", bars(charts.get(1)));
        List<PickerItem> slices = ReflectionHelpers.getField(cards(PieChartView.class).get(0), "slices");
        assertEquals(1, slices.size());
        assertEquals(8.0f, slices.get(0).getValue(), 0.001f);

        pickLevel(R.string.report_mode_year);
        waitFor("2024|");
        BarChartView year = cards(BarChartView.class).get(0);
        assertEquals("11:8.0/0.0,17.0/8.0", bars(year)); // week 11 of 2024: 8 h of a 17 h target
    }

    /** Job 12: the projects report (also with no worked days, see StartTest) draws the month's hours per project. */
    @Test
    public void projectsReportDrawsTheHoursPerProject() {
        startWithTwoDays();
        open(R.id.nav_projects, Period.month, ReportPagerFragment.ReportType.projects);
        PieChartView pie = cards(PieChartView.class).get(0);
        List<PickerItem> slices = ReflectionHelpers.getField(pie, "slices");
        assertEquals(1, slices.size());
        assertEquals(8.0f, slices.get(0).getValue(), 0.001f);
        assertTrue(slices.get(0).getDescription().startsWith("8.00 h"));
        assertTrue(((String) ReflectionHelpers.getField(pie, "subtitle")).startsWith("8.00 h"));
        assertEquals("March 2024", ((TextView) page().findViewById(R.id.textView_title)).getText().toString());
    }

    /** The export dialog of the report's primary toolbar action. */
    private ExportDialog exportDialog() {
        AppRun.toolbarAction(main, R.drawable.ic_file_excel_o).performClick();
        AppRun.idle();
        return (ExportDialog) main.getSupportFragmentManager().findFragmentByTag("ExportDialog");
    }

    private File exported(Intent sent) {
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        return new File(main.getFilesDir(), "shared/" + uri.getLastPathSegment());
    }

    /** Job 13: the month's CSV and Excel files hold the stored hours and go to an e-mail app. */
    @Test
    public void exportWritesCsvAndExcelAndMailsThem() throws Exception {
        startWithTwoDays();
        AppRun.mailApp();
        open(R.id.nav_reports, Period.month, ReportPagerFragment.ReportType.reports);
        ExportDialog dialog = exportDialog();
        assertTrue(texts(dialog.getView()).contains("|Mar 1, 2024|Mar 31, 2024|")); // the shown month
        dialog.getView().findViewById(R.id.ei_radioButtonCSV).performClick();
        dialog.getView().findViewById(R.id.ei_checkBoxTimeWorked).performClick();
        dialog.getView().findViewById(R.id.button_ok).performClick();
        Intent sent = AppRun.nextStarted(main);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/csv", sent.getType());
        assertEquals("Date;Type of day;Time worked (h)\nMar 12, 2024;Normal day;3.00\nMar 13, 2024;Normal day;5.00\n",
                new String(Files.readAllBytes(exported(sent).toPath()), "ISO-8859-1"));

        // a comment longer than the widest column (255 characters) still lets the workbook be written
        WorkedDay tuesday = WorkedTimeStore.getInstance().getWorkedDay(march(12, 12).getTime());
        tuesday.getActionAt(0).setComment(new String(new char[300]).replace('\0', 'x'));
        exportDialog().getView().findViewById(R.id.button_ok).performClick(); // Excel
        sent = AppRun.nextStarted(main);
        assertEquals("application/vnd.ms-excel", sent.getType());
        try (Workbook book = WorkbookFactory.create(new FileInputStream(exported(sent)))) {
            Sheet days = book.getSheet("Day totals");
            assertEquals("Time worked (h)", days.getRow(0).getCell(2).getStringCellValue());
            assertEquals(3.0, days.getRow(1).getCell(2).getNumericCellValue(), 0.001);
            assertEquals(5.0, days.getRow(2).getCell(2).getNumericCellValue(), 0.001);
            assertEquals(8.0, book.getSheet("Projects").getRow(1).getCell(2).getNumericCellValue(), 0.001);
            // an event row's project, phase and task lie under the header's Project ID, Phase and Task ID
            Sheet events = book.getSheet("Events");
            assertEquals(main.getString(R.string.fase), events.getRow(0).getCell(5).getStringCellValue());
            assertEquals("???", events.getRow(1).getCell(4).getStringCellValue()); // the default task
            assertEquals("", events.getRow(1).getCell(5).getStringCellValue());
            assertEquals("???", events.getRow(1).getCell(6).getStringCellValue());
        }
    }

    /** Job 13: the CSV's start time is the day's first event in the device's time zone. */
    @Test
    public void exportedStartTimeIsLocal() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            startWithTwoDays();
            AppRun.mailApp();
            open(R.id.nav_reports, Period.week, ReportPagerFragment.ReportType.reports);
            ExportDialog dialog = exportDialog();
            dialog.getView().findViewById(R.id.ei_radioButtonCSV).performClick();
            dialog.getView().findViewById(R.id.ei_checkBoxTime).performClick();
            dialog.getView().findViewById(R.id.button_ok).performClick();
            String csv = new String(Files.readAllBytes(exported(AppRun.nextStarted(main)).toPath()), "ISO-8859-1");
            assertTrue(csv, csv.contains("Mar 12, 2024;Normal day;9:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Job 13's coin: past the grace period an export costs one; with none left, or nothing in the period, nothing goes out. */
    @Test
    public void exportSpendsACoinAndIsRefusedWithoutCoins() throws Exception {
        Calendar firstLaunch = Calendar.getInstance();
        firstLaunch.add(Calendar.DAY_OF_YEAR, -30);
        AppRun.stored().edit().putLong("_dtTimeFirstTimeAppInit", firstLaunch.getTimeInMillis()).putInt("iCoins", 1).commit();
        startWithTwoDays();
        AppRun.mailApp();

        // the week of 1 March 2024 holds no finished day: an error, no coin spent
        MainActivity.navigateTo(main, R.id.nav_reports, ReportPagerFragment.createArguments(march(1, 12).getTime(), Period.week, ReportPagerFragment.ReportType.reports), false);
        AppRun.idle();
        exportDialog().getView().findViewById(R.id.button_ok).performClick();
        AppRun.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.exportingDataError), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CoinsManager.getInstance().getCoins());

        open(R.id.nav_reports, Period.week, ReportPagerFragment.ReportType.reports);
        View week = exportDialog().getView();
        assertTrue(texts(week).contains("|Mar 10, 2024|Mar 16, 2024|"));
        TextView ok = week.findViewById(R.id.button_ok);
        assertTrue(ok.getText().toString().endsWith("[-1 coin]"));
        ok.performClick();
        AppRun.nextStarted(main);
        AppRun.idleUntil(() -> CoinsManager.getInstance().getCoins() == 0); // spent once the file is handed over

        exportDialog().getView().findViewById(R.id.button_ok).performClick();
        AppRun.idle();
        assertEquals(main.getString(R.string.howGetCoins), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
