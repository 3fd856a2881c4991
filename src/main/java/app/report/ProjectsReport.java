/*
 * Builds the projects report card: a pie chart of worked hours, earnings or both, split by project
 * for the week, month or year the presenter shows. getProjectCards takes that period's data from
 * the presenter and wraps the chart in a titled section. fillChart turns a map of records into
 * sorted slices, a legend, centre text and a formatted total, and it is reused to refill the same
 * chart with one project's sessions by task. Every builder reads strings and resources from the
 * weakly held activity, so that activity must still be reachable while charts are built or
 * refilled.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.model.ActivityRecord;
import app.model.Period;
import app.model.Project;
import app.model.WorkSession;
import app.model.WorkedProject;
import app.model.WorkedTimeSource;
import app.reports.ReportPagerFragment;
import app.settings.AppSettings;
import app.settings.NamedView;
import app.settings.ProjectManager;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.custom.chart.PickerItem;
import jaldanor.timeWorked.view.custom.chart.PieChartView;

public class ProjectsReport extends ReportPresenter {
    static final String TAG = "ua";
    /**
     * Weak hold on the activity, shared by the chart builders and navigation.
     */
    private WeakReference<Activity> activityRef3;

    public ProjectsReport(Activity activity, Date date, Period period, Handler.Callback callback) {
        super(activity, date, period, callback);
        activityRef3 = new WeakReference<>(activity);
    }

    /**
     * Money is included only when the show-money setting is on; i, backColor and borderColor are
     * passed unchanged to the chart.
     */
    public static NamedView createProjectsSection(WeakReference<Activity> activityRef, WorkedTimeSource workedInfo, int i, int backColor, int borderColor) {
        boolean showMoneyData = AppSettings.getInstance().isShowMoneyData();
        Activity activity = activityRef.get();
        String title = activity.getString(R.string.projects_and_tasks);
        MeasureKind measureKind = showMoneyData ? MeasureKind.time_and_money : MeasureKind.time;
        HashMap<String, ActivityRecord> projects = workedInfo.getProjects();
        return new NamedView(title, createClickableChart(activityRef, projects, measureKind, i, backColor, borderColor));
    }

    /**
     * Creates an empty chart. i sets its colors; backColor and borderColor go to setColors2 along with
     * the border width and radius.
     */
    private static PieChartView createChartView(WeakReference<Activity> activityRef, String tag, int i, int backColor, int borderColor) {
        // The activity must still be reachable, since it is the context for the view, the strings
        // and the dimensions.
        Context context = activityRef.get();
        Resources resources = context.getResources();
        PieChartView pieChartView = new PieChartView(context);
        pieChartView.setTagId(tag);
        pieChartView.setColors(i);
        pieChartView.setNoDataMessage(context.getString(R.string.noProjectInfoAvailable));
        pieChartView.setColors2(backColor, borderColor, resources.getDimensionPixelSize(R.dimen.border_workedView_width), resources.getDimensionPixelSize(R.dimen.border_workedView_radius));
        pieChartView.setColors(i);
        // Full width, with a fixed card height taken from resources.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.height_project_report_card));
        // One padding value is used on all four sides.
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.padding_report_card);
        pieChartView.setLayoutParams(marginLayoutParams);
        pieChartView.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        return pieChartView;
    }

    private static PieChartView createClickableChart(final WeakReference<Activity> activityRef, final HashMap<String, ActivityRecord> projects, final MeasureKind measureKind, int i, int backColor, int borderColor) {
        // The measure kind's enum name becomes the chart's tag id, for example "time_and_money".
        final PieChartView pieChartView = createChartView(activityRef, measureKind.toString(), i, backColor, borderColor);
        fillChart(activityRef, pieChartView, projects, measureKind);
        // A slice or legend entry of a project opens its task breakdown in this same chart; the
        // centre returns to the projects.
        pieChartView.setOnClickElementListener(new ElementClickListener(pieChartView, projects, activityRef, measureKind));
        return pieChartView;
    }

    private static void showSummary(WeakReference<Activity> activityRef, WorkedProject project, String key, MeasureKind measureKind) {
        // A key that matches no session of the project shows nothing.
        WorkSession session = project.findSession(key);
        if (session == null) {
            return;
        }
        String message;
        // Only money uses earnings; time and time_and_money both report hours. Float division
        // means a zero project total yields NaN or Infinity, not an exception.
        if (measureKind == MeasureKind.money) {
            float percent = (session.getEarnings() / project.getEarnings()) * 100;
            float earings = session.getEarnings();
            message = String.format(Locale.getDefault(), "%s: %.2f %s (%.1f%%)", key, earings, AppSettings.getInstance().getCurrencySymbol(), percent);
        } else {
            // Share of the project total: a session of 5,400,000 ms in a project of 21,600,000 ms
            // gives 1.50 h and 25.0%.
            float percent = (((float) session.getTimeWorked()) / ((float) project.getTimeWorked())) * 100;
            float timeWorked = ((float) session.getTimeWorked()) / 3600000;
            message = String.format(Locale.getDefault(), "%s: %.2f %s (%.1f%%)", key, timeWorked, "h", percent);
        }
        Toast.makeText(activityRef.get(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the named project's color, or opaque gray (Color.GRAY) when the name is null or
     * matches no known project.
     */
    private static int findColor(String str) {
        if (str != null) {
            Project project = ProjectManager.getInstance().getProject(str);
            if (project != null) {
                return project.getColor();
            }
        }
        return Color.GRAY;
    }

    /**
     * Delegates to showSummary, which only shows a toast; the chart itself is not touched.
     */
    static void showSummaryForKey(WeakReference<Activity> activityRef, WorkedProject project, String key, PieChartView view, MeasureKind measureKind) {
        showSummary(activityRef, project, key, measureKind);
    }

    /**
     * Shows a toast naming the project, then refills the given chart with that project's sessions
     * grouped by task.
     */
    static void loadProjectChart(WeakReference<Activity> activityRef, WorkedProject workedProject, PieChartView pieChartView, MeasureKind measureKind) {
        announceProject(activityRef, workedProject, pieChartView, measureKind);
    }

    static void fillChart(WeakReference<Activity> activityRef, PieChartView pieChartView, HashMap<String, ActivityRecord> records, MeasureKind measureKind) {
        ArrayList<PickerItem> slices = new ArrayList<>();
        ArrayList<Pair<String, Integer>> legend = new ArrayList<>();
        // After the loop this holds the last record in sort order, or stays null when the map is
        // empty.
        ActivityRecord activityRecord = null;
        // Running totals for the centre summary, summed over every record, including those that
        // get no slice.
        float earings = 0.0f;
        float time = 0.0f;

        String currencySymbol = AppSettings.getInstance().getCurrencySymbol();
        // DescendingComparator sets the order of slices and legend. It also decides which record comes
        // last, and the last record controls the center text.
        ArrayList sortedRecords = new ArrayList(records.values());
        Collections.sort(sortedRecords, new DescendingComparator());
        Iterator iterator = sortedRecords.iterator();


        while (iterator.hasNext()) {
            activityRecord = (ActivityRecord) iterator.next();
            String id = activityRecord.getId();
            int color = activityRecord.getColor();
            String format;
            float time2;
            float earings2;
            // The slice size is hours for time and time_and_money and earnings for money; hours
            // come from milliseconds divided by 3,600,000.
            switch (measureKind) {
                case time:
                    time2 = ((float) activityRecord.getTimeWorked()) / 3600000;
                    format = String.format(Locale.getDefault(), "%.2f h", new Object[]{Float.valueOf(time2)});
                    time += time2;
                    break;
                case money:
                    earings2 = activityRecord.getEarnings();
                    earings += earings2;
                    format = String.format(Locale.getDefault(), "%.2f %s", new Object[]{Float.valueOf(earings2), currencySymbol});
                    // time2 carries the slice value from here on, so in money mode it holds
                    // earnings.
                    time2 = earings2;
                    break;
                default:
                    // time_and_money: the slice is sized by hours while the label shows hours and
                    // money on two lines.
                    time2 = ((float) activityRecord.getTimeWorked()) / 3600000;
                    earings2 = activityRecord.getEarnings();
                    earings += earings2;
                    format = String.format(Locale.getDefault(), "%.2f h\n%.2f %s", new Object[]{Float.valueOf(time2), Float.valueOf(earings2), currencySymbol});
                    time += time2;
                    break;
            }
            earings2 = time2;
            // Records with a value of zero or less get no slice and no legend entry, but still
            // count in the totals and can still be the last record.
            if (earings2 > 0.0f) {
                slices.add(new PickerItem(id, earings2, 0.0f, format, color));
                legend.add(new Pair(id, Integer.valueOf(color)));
            }
        }
        // A leaf as last record shows its own name in its project's color, or gray when no project
        // has that name; otherwise, including an empty map, the centre shows the localized total
        // in gray.
        if (activityRecord != null && activityRecord.isLeaf()) {
            pieChartView.setCenterText(activityRecord.getName(), findColor(activityRecord.getName()));
        } else {
            pieChartView.setCenterText(activityRef.get().getString(R.string.total), Color.GRAY);
        }
        String summary;
        // The summary uses the same formats as the slice labels; records of 1.5, 2.0 and 0.5 hours
        // give "4.00 h".
        switch (measureKind) {
            case time:
                summary = String.format(Locale.getDefault(), "%.2f h", new Object[]{Float.valueOf(time)});
                break;
            case money:
                summary = String.format(Locale.getDefault(), "%.2f %s", new Object[]{Float.valueOf(earings), currencySymbol});
                break;
            default:
                summary = String.format(Locale.getDefault(), "%.2f h\n%.2f %s", new Object[]{Float.valueOf(time), Float.valueOf(earings), currencySymbol});
                break;
        }
        pieChartView.setSlices(slices, summary);
        pieChartView.setLeyend(legend);
    }

    private static void announceProject(WeakReference<Activity> activityRef, WorkedProject workedProject, PieChartView pieChartView, MeasureKind measureKind) {
        // Toast text is the localized label, a space, then the project id.
        Toast.makeText(activityRef.get(), String.format(Locale.getDefault(), "%s %s", activityRef.get().getString(R.string.tasks_project), workedProject.getId()), Toast.LENGTH_SHORT).show();
        fillChart(activityRef, pieChartView, workedProject.getSessionsByTask(), measureKind);
    }

    @Override
    protected void navigateTo(Period period, Date date) {
        // Navigates to the projects destination with arguments for the given date and period and
        // the projects report type.
        MainActivity.navigateTo(activityRef3.get(), R.id.nav_projects, ReportPagerFragment.createArguments(date, period, ReportPagerFragment.ReportType.projects), false);
    }


    public List<NamedView> getProjectCards() {
        List<NamedView> ret = new ArrayList<>();
        // Returns an empty list until week, month and year data are all loaded; otherwise exactly
        // one card.
        if (weekInfo != null && monthInfo != null && yearInfo != null) {
            WorkedTimeSource w;
            AppSettings.getInstance().isShowMoneyData();
            switch (viewMode) {
                case month:
                    w = monthInfo;
                    break;
                case year:
                    w = yearInfo;
                    break;
                case week:
                // Week, and any other period, use the week data.
                default:
                    w = weekInfo;
                    break;
            }
            // The font, background and border colors are those ThemeInitializer resolved from the
            // theme; the font color goes in as the chart color.
            ret.add(createProjectsSection(
                    activityRef3,
                    w,
                    defaultFontColor,
                    cardBackgroundColor,
                    cardBorderColor));
        }
        return ret;
    }

    /**
     * What the chart measures; its name also serves as the chart's tag id.
     */
    enum MeasureKind {
        time,
        money,
        time_and_money;
    }
}
