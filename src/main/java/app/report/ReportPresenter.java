package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import app.settings.AppSettings;
import app.settings.TourManager;
import app.settings.WorkedTimeStore;
import app.model.Period;
import app.model.WorkedDay;
import app.model.WorkedMonth;
import app.model.WorkedWeek;
import app.model.WorkedYear;
import app.reports.ActionsPagerFragment;
import app.CalendarHelper;
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;

/**
 * Base presenter for the week, month and year reports
 */
public abstract class ReportPresenter extends ObservableHolder {
    private static final String logTag = "C";

    protected final Period viewMode;
    /**
     * Held weakly so dialogs and threads do not keep the activity alive. get() returns null once
     * it is collected.
     */
    WeakReference<Activity> activityRef;
    protected Date currentDate;
    protected WorkedWeek weekInfo;
    protected WorkedMonth monthInfo;
    protected WorkedYear yearInfo;
    protected int negativeGapColor;
    protected int positiveGapColor;
    protected int mealTimeColor;
    protected int coffeeTimeColor;
    protected int compensationColor;
    protected int workingColor;
    protected int cardBorderColor;
    protected int defaultFontColor;
    protected int festiveColor;
    protected int holidayColor;
    protected int cardBackgroundColor;
    protected int doctorColor;
    protected int travelColor;
    protected char holidayMark;
    protected char festiveMark;
    protected char compensationMark;
    protected int sportsColor;

    protected ReportPresenter(Activity activity, Date date, Period reportMode, Handler.Callback resultHandler) {
        this.activityRef = new WeakReference<>(activity);
        viewMode = reportMode;
        // Copied so later changes to the caller's Date do not move this presenter's date.
        currentDate = new Date(date.getTime());
        // Setup runs off the UI thread. weekInfo, monthInfo and yearInfo stay null until loading
        // ends, hence the null checks below.
        new Thread(new ThemeInitializer(this, date, activity, resultHandler)).start();
    }

    /**
     * Displays an alert box where the user can choose the type of the selected day:
     * normal (default), festive or holiday
     */
    private void showDayTypeDialog(final Calendar day) {
        // Nothing can be marked until the week data has loaded.
        if (weekInfo == null) {
            return;
        }
        final WorkedTimeStore store = WorkedTimeStore.getInstance();
        WorkedDay existingDay = store.getWorkedDay(day.getTime());
        // With no stored entry, one is created so the listener has a day to mark.
        if (existingDay == null) {// try to create it
            existingDay = store.newWorkedDay(day.getTime());
        }
        final WorkedDay selectedDay = existingDay;
        Context context = activityRef.get();
        String festive = context.getString(R.string.markAsFestive);
        String holiday = context.getString(R.string.markAsHoliday);
        // Order must match the indexes in DayTypeChoiceListener. Each marked label gets its first
        // letter appended, e.g. "Festive (F)".
        String[] items = new String[]{
                activityRef.get().getString(R.string.normalDay),
                String.format("%s (%s)", festive, festive.charAt(0)),
                String.format("%s (%s)", holiday, holiday.charAt(0))};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_type_day));
        // -1 leaves no item preselected.
        builder.setSingleChoiceItems(items, -1, new DayTypeChoiceListener(this, store, selectedDay)).create().show();
    }

    /**
     * Called when user click a single day of the calendar
     *
     * @param date the clicked day
     */
    private void onDayClicked(Calendar date) {
        Log.d(logTag, "opendEditEventsViewForDay() clicked element with date " + date.getTime().toString());
        // Opens the events editor of the selected day
        if (!CalendarHelper.isDayInFuture(date)) {// if the selected date is not in the future
            MainActivity.navigateTo(activityRef.get(), R.id.nav_edit_events, ActionsPagerFragment.newArguments(date.getTime()), true);
        } else {
            showDayTypeDialog(date);
        }
    }

    private String getMonthTitle() {
        if (monthInfo != null) {
            return monthInfo.getFormattedDate();
        } else {
            return WorkedMonth.formatMonthYear(currentDate);
        }
    }

    private String getWeekTitle() {
        if (weekInfo != null) {
            return weekInfo.getFormattedDate();
        } else {
            // show which week will be displayed when loaded
            AppSettings settings = AppSettings.getInstance();
            // Before loading, the title names the week that loading will show, using the
            // configured first day of the week.
            int weekStart = settings.getFirstDayOfWeek();
            Calendar date = CalendarHelper.getPreviousDayOfWeek(currentDate, weekStart);
            return WorkedWeek.formatWeekRange(date);
        }
    }

    private String getYearTitle() {
        if (yearInfo != null) {
            return yearInfo.getYearText();
        } else {
            Calendar day = Calendar.getInstance();
            day.setTime(currentDate);
            return String.valueOf(day.get(Calendar.YEAR));
        }
    }

    protected abstract void navigateTo(Period period, Date currentDate);

    /**
     * Loads the week, month and year containing the given date
     */
    public void loadDate(Date date) {
        this.weekInfo = WorkedTimeStore.getInstance().getWorkedWeek(date);
        this.monthInfo = WorkedTimeStore.getInstance().getWorkedMonthOf(date);
        this.yearInfo = WorkedTimeStore.getInstance().getWorkedYearOf(date);
    }

    public void onHeaderClick(View view) {
        // Do nothing by default
    }

    @Override
    public void clearObservers() {
        super.clearObservers();
        // also dismiss the tutorial
        TourManager.getInstance().dismissTour();
    }

    /**
     * @return the tab title for the current mode: the name of the week, the name of
     * the month or the name of the year
     */
    public String getTitle() {
        switch (viewMode) {
            case week:
                return getWeekTitle();
            case month:
                return getMonthTitle();
            // Covers year and any mode not listed above.
            default:// case year:
                return getYearTitle();
        }
    }

    /**
     * Shows a bottom sheet where user can select week, month, year mode
     */
    public void showViewModeMenu() {
        TourManager.getInstance().dismissTour();
        BottomSheetBuilder bottomSheet = new BottomSheetBuilder(activityRef.get(), R.style.AppThemeLight_BottomSheetDialog);
        bottomSheet.setMode(BottomSheetBuilder.MODE_LIST);
        bottomSheet.setMenu(R.menu.menu_report_view_mode);
        bottomSheet.setItemTextColorResource(R.color.font_color_gray);
        bottomSheet.setItemClickListener(new ReportModeMenuListener(this));
        bottomSheet.createDialog().show();
    }

    public void showTipOnce(View firstToShowShowcase, View alternative) {
        // The navigate tip is shown only when the swipe tip was not shown (false result).
        if (!TourManager.getInstance().showReportsSwipeTip(activityRef.get(), firstToShowShowcase)) {
            TourManager.getInstance().showReportsNavigateTip(activityRef.get(), alternative);
        }
    }

    /**
     * Called when user clicks an element (i.e. a day) of the calendar
     *
     * @param elementPos int the position in the calendar
     */
    protected void onElementClicked(int elementPos) {
        if (weekInfo != null) {
            Log.d(logTag, "showClickedElement()" + weekInfo.getFirstDay());
            Log.d(logTag, "showClickedElement()" + weekInfo.getFormattedDate());
        }
        // Clicks are ignored until all three periods have loaded.
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return;
        }
        Calendar date;
        // Dismiss tutorial from reportView
        TourManager.getInstance().dismissTour();
        switch (viewMode) {
            case week: {
                // Position 0 is the first day of the week, at 12:00. For example, a week starting
                // on day-of-year 100 with elementPos 2 gives day 102.
                date = CalendarHelper.createCalendar(weekInfo.getYear(), CalendarHelper.getDayOfYear(weekInfo.getFirstDay()) + elementPos, 12, 0, 0);
                onDayClicked(date);
                break;
            }
            case month: {
                // In month mode the position picks a week of the month, which then opens in week
                // mode.
                date = CalendarHelper.getDateOfWeekInMonth(monthInfo.getYear(), monthInfo.getMonth(), elementPos, AppSettings.getInstance().getFirstDayOfWeek());
                navigateTo(Period.week, date.getTime());
                break;
            }
            case year: {
                date = Calendar.getInstance();
                // elementPos is a 1-based month and Calendar months are 0-based, so 1 gives
                // January. Day 1 keeps today's day of month from rolling into the next month (e.g.
                // 31 in February).
                date.set(yearInfo.getYear(), elementPos - 1, 1);// January = 0
                navigateTo(Period.month, date.getTime());
                break;
            }
        }
    }
}
