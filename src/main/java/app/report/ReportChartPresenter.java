/*
 * Builds the week, month and year bar charts for the report screen from the weekInfo, monthInfo
 * and yearInfo data held by the base ReportPresenter. Each create*Chart method first calls
 * createChart to make and configure the view, then the matching fill method turns every day or
 * week into a BarSegment array and hands the list to BarChartView.setData. Grouped charts show
 * per-type chrono totals and time-type bars, while other groupings show a project legend and
 * project-coloured bars. Every view and toast needs the activity held in activityRef2, which
 * clearObservers drops.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.CalendarHelper;
import app.CallableTask;
import app.DisplayHelper;
import app.model.ActivityRecord;
import app.model.Period;
import app.model.Project;
import app.model.ProjectGrouping;
import app.model.UserAction;
import app.model.WorkedDay;
import app.model.WorkedProject;
import app.model.WorkedTimeSource;
import app.model.WorkedWeek;
import app.reports.ReportPagerFragment;
import app.settings.AppSettings;
import app.settings.NamedView;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.custom.chart.BarChartView;
import jaldanor.timeWorked.view.custom.chart.BarSegment;
import jaldanor.timeWorked.view.custom.chart2.RunningChronoEntry;

public class ReportChartPresenter extends ReportPresenter implements BarChartView.OnElementClickListener {
    private static final String TAG = "l";
    /**
     * Held weakly so the presenter does not keep the activity alive. It is set to null by
     * clearObservers, after which createChartView returns null.
     */
    WeakReference<Activity> activityRef2;

    public ReportChartPresenter(Activity activity, Date date, Period period, Handler.Callback callback) {
        super(activity, date, period, callback);
        activityRef2 = new WeakReference<>(activity);
    }

    /**
     * Builds one chrono entry per activity type with recorded time.
     * @param includeOvertime true to include the overtime entry
     * @return the entries to display
     */
    private List<RunningChronoEntry> createChronoList(boolean includeOvertime) {
        // The data source follows viewMode; any other period leaves it null, and the method then
        // returns an empty list.
        WorkedTimeSource timeSource = null;
        switch (viewMode) {
            case week:
                timeSource = weekInfo;
                break;

            case month:
                timeSource = monthInfo;
                break;

            case year:
                timeSource = yearInfo;
                break;
        }
        //result list
        List<RunningChronoEntry> list = new ArrayList<>();
        if (timeSource == null) {//no data, return empty list
            return list;
        }
        AppSettings settings = AppSettings.getInstance();
        //data
        long mSeconds;

        //working time
        mSeconds = timeSource.getTimeByType(UserAction.ActionType.working);
        // Each type adds an entry only when its total is positive. The order stays fixed (working,
        // coffee, meal, traveling, sports, doctor), but types with no time are skipped.
        if (mSeconds > 0) {
            // Working uses a fixed icon, while the other types take their icon resource from
            // AppSettings.
            list.add(new RunningChronoEntry("", mSeconds, UserAction.getActionAttr(UserAction.ActionType.working)
                    , ContextCompat.getDrawable(activityRef2.get(), R.mipmap.ic_working_48dp)));
        }

        //coffee
        mSeconds = timeSource.getTimeByType(UserAction.ActionType.coffeTime);
        if (mSeconds > 0) {
            list.add(new RunningChronoEntry("", mSeconds, UserAction.getActionAttr(UserAction.ActionType.coffeTime)
                    , ContextCompat.getDrawable(activityRef2.get(), settings.getIconRes(UserAction.ActionType.coffeTime))));
        }

        //meal
        mSeconds = timeSource.getTimeByType(UserAction.ActionType.mealTime);
        if (mSeconds > 0) {
            list.add(new RunningChronoEntry("", mSeconds, UserAction.getActionAttr(UserAction.ActionType.mealTime)
                    , ContextCompat.getDrawable(activityRef2.get(), settings.getIconRes(UserAction.ActionType.mealTime))));
        }

        //traveling
        mSeconds = timeSource.getTimeByType(UserAction.ActionType.traveling);
        if (mSeconds > 0) {
            list.add(new RunningChronoEntry("", mSeconds, UserAction.getActionAttr(UserAction.ActionType.traveling)
                    , ContextCompat.getDrawable(activityRef2.get(), settings.getIconRes(UserAction.ActionType.traveling))));
        }

        //sports
        mSeconds = timeSource.getTimeByType(UserAction.ActionType.sports);
        if (mSeconds > 0) {
            list.add(new RunningChronoEntry("", mSeconds, UserAction.getActionAttr(UserAction.ActionType.sports)
                    , ContextCompat.getDrawable(activityRef2.get(), settings.getIconRes(UserAction.ActionType.sports))));
        }

        //doctor
        mSeconds = timeSource.getTimeByType(UserAction.ActionType.doctor);
        if (mSeconds > 0) {
            list.add(new RunningChronoEntry("", mSeconds, UserAction.getActionAttr(UserAction.ActionType.doctor)
                    , ContextCompat.getDrawable(activityRef2.get(), settings.getIconRes(UserAction.ActionType.doctor))));
        }

        //overtime
        if (includeOvertime) {
            // Unlike the other entries, overtime is added even when it is zero or negative. Its
            // colour attribute is the negative-gap one below zero and the positive-gap one
            // otherwise.
            long overtime = timeSource.getTimeDifference();
            list.add(new RunningChronoEntry("", overtime, overtime < 0 ?
                    R.attr.negativeGAP_dark : R.attr.positiveGAP_dark
                    , ContextCompat.getDrawable(activityRef2.get(), R.drawable.ico_overtime)));
        }

        //return result
        return list;
    }

    private BarChartView createChart(ProjectGrouping grouping) {
        AppSettings settings = AppSettings.getInstance();

        //create view
        BarChartView chart = createChartView();
        boolean includeOvertime = settings.isShowGaps();
        // Grouped charts get the chrono totals and sizes converted from 54 dp, 10 sp and 18 dp for
        // the current display. They overlap bars only when gaps are shown, which is also when
        // buildBars adds a gap segment spanning from one height to another. Other groupings get
        // the project legend and always overlap.
        if (grouping == ProjectGrouping.grouped) {
            chart.setChronos(createChronoList(includeOvertime));
            DisplayMetrics metrics = new DisplayMetrics();
            activityRef2.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //setup
            chart.configure(DisplayHelper.toPixels(54, metrics), DisplayHelper.toScaledPixels(10, metrics), DisplayHelper.toPixels(18, metrics));
            chart.setChartModeOverlap(includeOvertime);
        } else {
            chart.setLeyend(buildLegend());
            chart.setChartModeOverlap(true);
        }
        // Bar and legend taps come back to onElementClick and onLegendClick on this presenter.
        chart.setOnClickElementListner(this);
        return chart;
    }

    /**
     * Makes one slot per day of the month, pre-filled with null so days without data stay empty.
     * Each worked day goes to the index CalendarHelper.getDayOfYearDifference gives against the
     * month start.
     */
    private void fillMonthChart(BarChartView chart, ProjectGrouping grouping) {
        //data
        Calendar start = monthInfo.getMonthStart();
        Calendar end = monthInfo.getMonthEnd();
        String W = activityRef2.get().getString(R.string.Week);
        // Only the first character of the localized week string is kept as the label prefix.
        W = W.substring(0, 1);
        // A clone is passed because buildWeekLabels advances the calendar it receives day by day.
        String[] labels = buildWeekLabels((Calendar) start.clone(), W);
        // A null label array yields an empty data list.
        int size = labels != null ? labels.length : 0;
        ArrayList<BarSegment[]> dataList = new ArrayList<>(size);
        for (int x = 0; x < size; x++) {
            dataList.add(null);
        }
        //fill data container
        BarSegment[] regions;

        List<WorkedDay> days = monthInfo.getWorkedDays();
        boolean hasData = false;
        if (days != null) {
            for (WorkedDay day : days) {
                // Non-grouped charts always request specific_projects bars, which carry project
                // colours and no gap segment.
                if (ProjectGrouping.grouped == grouping) {
                    regions = buildBars(day, Period.month);
                } else {
                    regions = buildSpecificBars(day, Period.month, ProjectGrouping.specific_projects);
                }
                dataList.set(CalendarHelper.getDayOfYearDifference(day.getDateCalendar(), start), regions);
                // An empty array from buildSpecificBars still counts as data here; only null does
                // not.
                if (regions != null) {
                    hasData = true;
                }
            }
        }
        // The unit suffix is " h" for grouped charts and ":00" otherwise.
        chart.setData(dataList, labels, null, ProjectGrouping.grouped == grouping ? " h" : ":00");
        // Only a chart with no bars at all gets the fixed range of 0 to 9.
        if (!hasData) {
            chart.setRange(0, 9);
        }
    }

    /**
     * Returns one label per day of the month, mostly empty strings, with a tag made of the prefix,
     * a space and a counter from 0 on each Wednesday. If the month starts Thursday to Saturday,
     * day 0 also gets a tag, and the last day gets one if fewer than wCount tags were placed. Once
     * wCount tags exist, later entries stay null. Example: a 31-day month starting on a Friday
     * tags days 0, 5, 12, 19 and 26 with 0 to 4, and day 30 with 5 if wCount is 6.
     */
    private String[] buildWeekLabels(Calendar activeMonth, String W) {
        W = W + " ";
        int wNum = 0;
        int wCount = activeMonth.getActualMaximum(Calendar.WEEK_OF_MONTH);
        int dCount = activeMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] tags = new String[dCount];
        for (int d = 0; d < dCount; d++) {
            if ((wNum < wCount)) {
                // Calendar day constants run from Sunday = 1 to Saturday = 7, so greater than
                // WEDNESDAY means Thursday, Friday or Saturday.
                if ((d == 0) && (activeMonth.get(Calendar.DAY_OF_WEEK) > Calendar.WEDNESDAY)) {
                    tags[d] = W + (wNum++);
                    activeMonth.add(Calendar.DAY_OF_YEAR, 1);
                } else {
                    if (activeMonth.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                        tags[d] = W + (wNum++);
                    } else {
                        tags[d] = "";
                    }
                    //move to next day
                    activeMonth.add(Calendar.DAY_OF_YEAR, 1);
                    // The last-day tag overwrites whatever was just set for that day.
                    if (((dCount - 1) == d) && (wNum < wCount)) {//last day of month
                        tags[d] = W + (wNum++);
                    }
                }
            }
        }
        return tags;
    }

    /**
     * Converts one day to stacked segments in hours, dividing milliseconds by 3,600,000, and
     * returns null for a null day. A normal day gets six type segments, plus a seventh gap segment
     * when gaps are shown. Any other day gets a single target-time segment marked as holiday,
     * festive or compensation.
     */
    private BarSegment[] buildBars(WorkedDay day, Period period) {
        BarSegment[] regions;

        if (day == null) {
            return null;
        }
        //trabajado
        if (day.isNormalDay()) {
            //workingDay
            float theoretical = day.getCompensationTime() / (60 * 60 * 1000f);
            float real = day.getWorkingTime() / (60 * 60 * 1000f);
            AppSettings settings = AppSettings.getInstance();
            boolean weekMode = (period == Period.week);
            boolean showGaps = settings.isShowGaps();
            //build bars
            regions = new BarSegment[showGaps ? 7 : 6];
            //real working
            regions[0] = new BarSegment(showGaps ? Math.min(real, theoretical) : real, 0, showGaps ? "" : CalendarHelper.formatHourMinute(real), workingColor);

            //coffee
            long coffee = day.getCoffeeTime();
            float hours = coffee / (60 * 60 * 1000f);
            regions[1] = new BarSegment(hours, 0, "", coffeeTimeColor);
            //lunch
            long lunch = day.getTimeOfType(UserAction.ActionType.mealTime);
            hours = lunch / (60 * 60 * 1000f);
            regions[2] = new BarSegment(hours, 0, "", mealTimeColor);
            //sports
            long sports = day.getTimeOfType(UserAction.ActionType.sports);
            hours = sports / (60 * 60 * 1000f);
            regions[3] = new BarSegment(hours, 0, "", sportsColor);
            //doctor
            long doctor = day.getTimeOfType(UserAction.ActionType.doctor);
            hours = doctor / (60 * 60 * 1000f);
            regions[4] = new BarSegment(hours, 0, "", doctorColor);
            //traveling
            long traveling = day.getTimeOfType(UserAction.ActionType.traveling);
            hours = traveling / (60 * 60 * 1000f);
            regions[5] = new BarSegment(hours, 0, "", travelColor);
            //theoretical working
            if (showGaps) {
                // With gaps, working is capped at the target and the difference becomes the gap
                // segment. A target of 8 h with 9 h worked gives working 0..8 and a positive gap
                // 8..9; with 7 h worked it gives working 0..7 and a negative gap 7..8.
                int color = (real >= theoretical) ? positiveGapColor : negativeGapColor;
                long overtime = day.getRegularTime();
                // The gap label is the regular time formatted with a minutes suffix, shown only in
                // week charts and only when it is not zero.
                regions[6] = new BarSegment(Math.max(real, theoretical), Math.min(real, theoretical), (weekMode && (overtime != 0)) ? CalendarHelper.formatMinutesSuffix(overtime) : "", color);
                //sort regions by range
                BarSegment.sortByRange(regions);
            }
        } else {//festivo
            float theoretical = day.getTargetTime() / (3600 * 1000f);
            //build bars
            regions = new BarSegment[1];
            int color = holidayColor;
            String note = String.format("%c", holidayMark);
            // Festive is checked before compensation, so a day that is both shows as festive. A
            // day that is neither keeps the holiday colour and mark.
            if (day.isFestive()) {
                color = festiveColor;
                note = String.format("%c", festiveMark);
            } else if (day.isCompensationDay()) {
                color = compensationColor;
                note = String.format("%c", compensationMark);
            }
            //theoretical holiday
            regions[0] = new BarSegment(theoretical, 0, note, color);
        }
        return regions;
    }

    /**
     * Creates a BarChartRegion list to report specific project activity
     *
     * @return chart regions
     */
    private BarSegment[] buildSpecificBars(WorkedDay day, Period period, ProjectGrouping grouping) {
        BarSegment[] regions;

        // Returns null for a null or non-normal day, but an empty array for a normal day with no
        // working actions.
        if ((day == null) || (!day.isNormalDay())) {
            return null;
        }
        Log.d(TAG, "createSpecificBarChartRegions() " + day.getDate().toString());
        //get data
        List<UserAction> actions = day.getWorkingActions();
        int count = actions.size();
        // There is one slot per action, but the loop fills only count - 1 of them, one per pair of
        // consecutive actions. The last slot receives the gap segment only outside
        // specific_projects mode.
        regions = new BarSegment[count];
        if (count == 0) {//empty
            return regions;
        }
        Date startTime;
        Date endTime;
        float duration;
        float lastDuration;
        // Worked time minus compensation time, in hours; it is positive when more was worked.
        float workTime = (day.getWorkingTime() - day.getCompensationTime()) / (60 * 60 * 1000f);
        startTime = null;
        lastDuration = 0.0f;
        int index = 0;
        int color = workingColor;
        UserAction.ActionType previousType = UserAction.ActionType.endDay;
        for (UserAction action : actions) {
            // The first action only sets the starting offset, type and colour; segments begin with
            // the second action.
            if (startTime == null) {//first
                startTime = action.getTime();
                previousType = action.getActionType();
                lastDuration = CalendarHelper.getWrappedHourDifference(startTime, day.getDate());
                if (ProjectGrouping.specific_projects == grouping) {
                    Project pr = action.getProject();
                    color = pr != null ? pr.getColor() : 0;
                }
                continue;
            }
            //not first: compute
            endTime = action.getTime();
            // The offset comes from CalendarHelper.getWrappedHourDifference against the day's
            // date, and each segment spans from the previous offset to this one.
            duration = CalendarHelper.getWrappedHourDifference(endTime, day.getDate());
            int colorIndex;
            // A segment takes the colour of the action that started it. In specific_projects mode
            // a working span shows its project colour and other types show 0; in other modes
            // working uses workingColor and other types use their own attribute.
            switch (previousType) {
                case working:
                    colorIndex = (ProjectGrouping.specific_projects != grouping) ? workingColor : color;
                    break;

                default:
                    colorIndex = (ProjectGrouping.specific_projects != grouping) ? UserAction.getActionAttr(previousType) : 0;
                    break;
            }
            //declare region
            Log.d(TAG, String.format("fValue: %f, fLastValue: %f", duration, lastDuration));
            regions[index] = new BarSegment(duration, lastDuration, "", colorIndex);
            //get the next user action
            previousType = action.getActionType();
            // A later action with no project falls back to workingColor, while a first action with
            // no project gets 0.
            if (ProjectGrouping.specific_projects == grouping) {
                Project pr = action.getProject();
                color = pr != null ? pr.getColor() : workingColor;
            }
            lastDuration = duration;
            ++index;
        }

        if (ProjectGrouping.specific_projects != grouping) {
            //add gaps if necessary
            int gapColor = (workTime > 0 ? positiveGapColor : negativeGapColor);
            String tag = "";
            if (period == Period.week) {
                tag = Math.abs(Math.round(workTime * 60)) + "m";
            }
            regions[index] = new BarSegment(Math.abs(workTime) + lastDuration, lastDuration, tag, gapColor);
        }
        return regions;
    }

    /**
     * Converts one week to segments and returns null for a null week or one without worked days.
     * Week type 1 gets three segments: working capped at the target, paid time, then the gap or
     * lunch time. Any other type gets a single target segment, coloured festive for type 3 and
     * holiday otherwise.
     */
    private BarSegment[] buildProjectBars(WorkedWeek week, Period period) {
        BarSegment[] regions;

        if ((week == null) || !week.hasWorkedDays()) {//empty week
            return null;
        }
        int type = week.getWeekType();
        //trabajado
        if (1 == type) {
            float theoretical = week.getTotalDuration() / (60 * 60 * 1000f);
            float real = week.getTotalTime() / (60 * 60 * 1000f);
            //build bars
            regions = new BarSegment[3];
            boolean weekMode = (period == Period.week);
            regions[0] = new BarSegment(Math.min(real, theoretical), 0, "", workingColor);
            // With gaps, the third segment spans from the smaller to the larger of worked and
            // target time and is coloured by which is larger. It is labelled with the week's time
            // difference only in week mode.
            if (AppSettings.getInstance().isShowGaps()) {//con gap
                //total paid time
                long paid = week.getTotalPaid();
                regions[1] = new BarSegment(paid / (60 * 60 * 1000f), 0, "", coffeeTimeColor);
                //real working value
                int color = (real >= theoretical) ? positiveGapColor : negativeGapColor;
                regions[2] = new BarSegment(Math.max(real, theoretical), Math.min(real, theoretical), weekMode ? CalendarHelper.formatMinutesSuffix(week.getTimeDifference()) : "", color);
            } else {//sin gap
                //total paid time
                float paid = week.getTotalPaid() / (60 * 60 * 1000f);
                regions[1] = new BarSegment(paid, 0, "", coffeeTimeColor);
                //lunch time
                float lunch = week.getTimeByType(UserAction.ActionType.mealTime) / (60 * 60 * 1000f);
                regions[2] = new BarSegment(lunch, 0, "", mealTimeColor);
            }
        } else {//holiday
            float theoretical = week.getTotalTarget() / (60 * 60 * 1000f);
            //build bars
            regions = new BarSegment[1];
            int color;
            String note;
            //init region
            if (3 == type) {
                color = festiveColor;
                note = String.format("%c", festiveMark);
            } else {
                color = holidayColor;
                note = String.format("%c", holidayMark);
            }
            //theoretical holiday
            regions[0] = new BarSegment(theoretical, 0, note, color);
        }
        return regions;
    }

    /**
     * The caption is the grouped-times string for grouped charts and the specific-time string for
     * any other grouping.
     */
    final NamedView createMonthChart(ProjectGrouping grouping) {
        BarChartView chart = createChart(grouping);
        fillMonthChart(chart, grouping);
        //name view
        String caption = activityRef2.get().getString(grouping == ProjectGrouping.grouped ? R.string.GroupedTimes : R.string.SpecificTime);
        return new NamedView(caption, chart);
    }

    /**
     * Labels are the locale's short weekday names, starting at the configured first day of the
     * week. An active week shows seven columns and any other week five. Days from
     * weekInfo.getAllDays() fill the slots in order.
     */
    private void fillWeekChart(BarChartView chart, ProjectGrouping grouping) {
        //data
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] names = symbols.getShortWeekdays();
        //fill with short names
        String[] labels = new String[weekInfo.isActive() ? 7 : 5];
        for (int x = 0; x < labels.length; x++) {
            int dayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();
            // The +1 is needed because DateFormatSymbols.getShortWeekdays() is indexed by the
            // Calendar day constants 1..7, and its element 0 is empty.
            labels[x] = names[CalendarHelper.getWeekDayOffset(dayOfWeek, x + 1)]; //add one!
        }
        //create data container
        BarSegment[] regions;
        int size = labels.length;
        ArrayList<BarSegment[]> dataList = new ArrayList<>(size);
        for (int x = 0; x < size; x++) {
            dataList.add(null);
        }
        boolean hasData = false;
        int x = 0;
        for (WorkedDay day : weekInfo.getAllDays()) {
            if (ProjectGrouping.grouped == grouping) {
                regions = buildBars(day, Period.week);
            } else {
                regions = buildSpecificBars(day, Period.week, ProjectGrouping.specific_projects);
            }
            dataList.set(x++, regions);
            if (regions != null) {
                hasData = true;
            }
        }
        chart.setData(dataList, labels, null, ProjectGrouping.grouped == grouping ? " h" : ":00");
        // An empty week gets the same fixed range of 0 to 9 as the month chart.
        if (!hasData) {
            chart.setRange(0, 9);
        }
    }

    final NamedView createWeekChart(ProjectGrouping grouping) {
        BarChartView chart = createChart(grouping);
        fillWeekChart(chart, grouping);
        String caption = activityRef2.get().getString(grouping == ProjectGrouping.grouped ? R.string.GroupedTimes : R.string.SpecificTime);
        return new NamedView(caption, chart);
    }

    // static access to the private year chart builder
    static NamedView buildYearChart(ReportChartPresenter presenter, ProjectGrouping grouping) {
        return presenter.createYearChart(grouping);
    }

    /**
     * Places one bar per week with worked days into 55 slots, labelled with the locale's short
     * month names. A week of the report's own year goes to its week number, and a week from
     * another year gets 0. An index below the last used one is moved to just after it, so a
     * trailing week from the next year after week 52 lands at 53, and a leading week from the
     * previous year lands at 0.
     */
    private void fillYearChart(BarChartView chart, ProjectGrouping grouping) {
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] labels = symbols.getShortMonths();
        //fill data
        List<WorkedWeek> dataList = yearInfo.getAllWorkedEntries();
        // These three visible types are set on yearInfo before any bars are built from its weeks.
        List<AppSettings.ActionType> visible = new ArrayList<>(3);
        visible.add(AppSettings.ActionType.rest);
        visible.add(AppSettings.ActionType.lunch);
        visible.add(AppSettings.ActionType.rest_lunch);
        yearInfo.setVisibleTypes(visible);
        //create data container
        int capacity = 55;
        ArrayList<BarSegment[]> items = new ArrayList<>(capacity);
        for (int x = 0; x < capacity; x++) {
            items.add(null);
        }
        //fill
        BarSegment[] regions;
        int index = -1;
        boolean hasData = false;
        for (WorkedWeek data : dataList) {
            if (!data.hasWorkedDays()) {
                continue;
            }
            // viewMode is passed as the period, so the time-difference label appears only when it
            // is week.
            regions = buildProjectBars(data, viewMode);
            int weekIndex = 0;
            if (yearInfo.getYear() == data.getYear()) {
                weekIndex = data.getWeekNumber();
            }
            if (weekIndex < index) {
                weekIndex = index + 1;
            }
            items.set(weekIndex, regions);
            index = weekIndex;
            hasData = true;
        }
        chart.setData(items, labels, null, ProjectGrouping.grouped == grouping ? " h" : ":00");
        if (!hasData) {
            chart.setRange(0, 9);
        }
    }

    final NamedView createYearChart(ProjectGrouping grouping) {
        BarChartView chart = createChart(grouping);
        fillYearChart(chart, grouping);
        String caption = activityRef2.get().getString(grouping == ProjectGrouping.grouped ? R.string.GroupedTimes : R.string.SpecificTime);
        return new NamedView(caption, chart);
    }

    /**
     * Returns null once the activity is gone. Otherwise it builds a full-width view at the report
     * card height, with card colours, border width and radius from resources, and equal padding on
     * every side.
     */
    private BarChartView createChartView() {
        if ((activityRef2 == null) || (activityRef2.get() == null)) {
            return null;
        }
        //find related context elements
        Context context = activityRef2.get();
        Resources r = context.getResources();
        BarChartView view = new BarChartView(context);
        view.setColors2(cardBackgroundColor, cardBorderColor, r.getDimensionPixelSize(R.dimen.border_workedView_width), r.getDimensionPixelSize(R.dimen.border_workedView_radius));
        view.setColors(Color.LTGRAY, defaultFontColor, defaultFontColor);
        //set params
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , r.getDimensionPixelSize(R.dimen.height_report_card));
        int padding = r.getDimensionPixelSize(R.dimen.padding_report_card);
        view.setLayoutParams(lp);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }


    /**
     * Returns one (id, colour) pair per project of the current period, in HashMap iteration order,
     * which is not fixed. The list is empty for any other period or when there is no project map.
     */
    private ArrayList<Pair<String, Integer>> buildLegend() {
        ArrayList<Pair<String, Integer>> result = new ArrayList<>();
        HashMap<String, ActivityRecord> data = null;
        switch (viewMode) {
            case week:
                data = weekInfo.getProjects();
                break;

            case month:
                data = monthInfo.getProjects();
                break;

            case year:
                data = yearInfo.getProjects();
                break;
        }
        if (data != null) {
            for (ActivityRecord record : data.values()) {
                result.add(new Pair<>(record.getId(), record.getColor()));
            }
        }
        return result;
    }

    @Override
    public void onElementClick(int position, String data) {
        // Year bars are reported one higher, so a tap on slot 10 is passed on as 11.
        onElementClicked(viewMode == Period.year ? position + 1 : position);
    }

    @Override
    protected void navigateTo(Period type, Date date) {
        // Reopens the charts screen with arguments for the requested period and date.
        MainActivity.navigateTo(activityRef2.get(), R.id.nav_charts, ReportPagerFragment.createArguments(date, type, ReportPagerFragment.ReportType.charts), false);
    }

    @Override
    public void onLegendClick(String legend) {
        // Looks the legend text up as a project id in the current period's map; an unknown id
        // leaves item null and shows nothing.
        HashMap<String, ActivityRecord> data;
        WorkedProject item = null;
        switch (viewMode) {
            case week:
                data = weekInfo.getProjects();
                item = (WorkedProject) (data.get(legend));
                break;

            case month:
                data = this.monthInfo.getProjects();
                item = (WorkedProject) (data.get(legend));
                break;

            case year:
                data = yearInfo.getProjects();
                item = (WorkedProject) (data.get(legend));
                break;
        }
        if (item != null) {
            // Dividing by 360000 gives tenths of an hour, which are rounded and divided by 10. For
            // example, 5,430,000 ms is 15.08 tenths, rounded to 15 and shown as 1.5 h.
            float time = Math.round(item.getTimeWorked() / (3600000 / 10f)) / 10f;
            legend = String.format(Locale.getDefault(), "%s: %.1f h", legend, time);
            Toast.makeText(activityRef2.get(), legend, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clearObservers() {
        // After this, activityRef2 is null, so createChartView returns null.
        super.clearObservers();
        activityRef2 = null;
    }

    public void loadViews() {
        // Starts a CallableTask pairing DataListCallable and DataListCallback, both bound to this
        // presenter.
        new CallableTask<>(new DataListCallable(this), new DataListCallback(this)).execute();
    }
}
