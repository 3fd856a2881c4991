/*
 * Builds the list of report cards (titled views) for a week, month or year report, using the week,
 * month and year data and the view mode inherited from ReportPresenter. buildCards puts the cards
 * in order. The two grid cards come from buildValueSection, which picks a row builder for the
 * current mode, turns each period into a label cell and a value cell, and lays them out in
 * equal-width columns with fillColumns. The summary cards inflate layouts and fill them from
 * per-mode getters; each getter returns zero unless the week, month and year data are all loaded.
 * loadDate reloads the data through the superclass. loadViews hands this builder to a load
 * callable and a result listener. Every cell gets a click listener that carries its index, and
 * every view is created from the activity held in a weak reference.
 */
package app.report;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.CalendarHelper;
import app.CallableTask;
import app.NumberFormatter;
import app.ViewUtils;
import app.jira.model.JiraWorklog;
import app.zalmetec.ZalmeTecManager;
import app.model.Period;
import app.model.ReportKind;
import app.model.UserAction;
import app.model.WorkedDay;
import app.model.WorkedMonth;
import app.model.WorkedWeek;
import app.reports.ReportPagerFragment;
import app.settings.AppSettings;
import app.settings.NamedView;
import app.settings.WorkedTimeStore;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;
import jaldanor.timeWorked.view.custom.DualImageView;

/**
 * Extends ReportPresenter, which supplies weekInfo, monthInfo, yearInfo, viewMode, the gap,
 * holiday, festive and compensation colours and marks, and defaultFontColor. All of the methods
 * below read these inherited members.
 */
public class ReportCardsBuilder extends ReportPresenter {
    /**
     * Every builder calls get() and uses the result with no null check, so cards may only be built
     * while the activity is still reachable.
     */
    private WeakReference<Activity> activityRef4;
    /**
     * Pixel padding applied to all four sides of every grid cell. It is read once in the
     * constructor from a dimension resource.
     */
    private int cardPadding;
    /**
     * Filled by loadDate with the countNormalDays result for the loaded week. A later load where
     * any of the three data objects is null leaves the old value in place.
     */
    private int weekExtraDays;
    private int monthExtraDays;
    private int yearExtraDays;

    /**
     * Passes the arguments to ReportPresenter and then keeps only a weak reference to the
     * activity. The activity is still used here directly to resolve the cell padding.
     */
    public ReportCardsBuilder(Activity context,
                              Date date,
                              Period viewMode,
                              Handler.Callback callback) {
        super(context, date, viewMode, callback);
        activityRef4 = new WeakReference<>(context);
        cardPadding = context.getResources().getDimensionPixelSize(R.dimen.pedding_report_values_vertical);
    }

    /**
     * Builds a grid value cell. The text goes through Html.fromHtml, so the "<small>" tags that
     * the row builders wrap around currency symbols are rendered smaller rather than shown as
     * text. The index becomes both the view id and the click listener's position.
     */
    private TextView createHtmlCell(int index, String value, int color) {
        TextView view4 = new TextView(activityRef4.get());
        isDayInRange(index);
        view4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view4.setText(Html.fromHtml(value));
        view4.setTextColor(color);
        view4.setMaxLines(1);
        view4.setId(index);
        view4.setOnClickListener(createClickListener(index));
        view4.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        return view4;
    }

    /**
     * Builds a grid label cell in the default font colour. Its id and click position are the same
     * index as the value cell built for that row, so either cell of a column reports the same
     * position.
     */
    private TextView createLabelCell(int index, String value, ReportKind reportKind) {
        TextView view4 = new TextView(activityRef4.get());
        boolean workingDay = isDayInRange(index);
        view4.setText(value);
        // isDayInRange returns true when any data is missing, and otherwise returns
        // CalendarHelper.isDayInFuture for the cell's date. The label is underlined only when that
        // check is false.
        if (!workingDay) {
            view4.setPaintFlags(view4.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        view4.setMaxLines(1);
        view4.setTextColor(defaultFontColor);
        view4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view4.setId(index);
        view4.setOnClickListener(createClickListener(index));
        view4.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        return view4;
    }

    /**
     * Builds one grid card: a vertical container with a row of labels and a row of values. Year
     * mode adds a second pair of rows. The card's title depends on the ReportKind.
     */
    private NamedView buildValueSection(ReportKind reportKind) {
        Activity rootElement = activityRef4.get();
        LinearLayout linearLayout3 = new LinearLayout(rootElement);
        linearLayout3.setBackgroundResource(R.drawable.control_background_light);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        int paddingLeft = rootElement.getResources().getDimensionPixelSize(R.dimen.padding_report_card);
        linearLayout3.setPadding(paddingLeft, paddingLeft, paddingLeft, paddingLeft);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Despite its name, this row holds the label cells. daysRow1 below holds the matching
        // value cells.
        LinearLayout observationRow = new LinearLayout(rootElement);
        observationRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        observationRow.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout3.addView(observationRow);

        LinearLayout daysRow1 = new LinearLayout(rootElement);
        daysRow1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        daysRow1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout3.addView(daysRow1);

        // The mode decides which row builder runs. Any mode not listed leaves both rows empty but
        // still returns a titled card.
        switch (viewMode) {
            case week:
                fillColumns(buildWeekRows(reportKind), observationRow, daysRow1, null, null);
                break;
            case month:
                fillColumns(buildMonthRows(reportKind), observationRow, daysRow1, null, null);
                break;
            case year:
                // For twelve months the first two rows get January to June. daysRow2 takes the
                // labels and daysRow3 the values for July to December.
                LinearLayout daysRow2 = new LinearLayout(rootElement);
                daysRow2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                daysRow2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout3.addView(daysRow2);

                LinearLayout daysRow3 = new LinearLayout(rootElement);
                daysRow3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                daysRow3.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout3.addView(daysRow3);

                fillColumns(buildYearRows(reportKind), observationRow, daysRow1, daysRow2, daysRow3);
                break;
            default:
                break;
        }
        // Only ReportKind.time gets the times title. Every other kind, including gaps, gets the
        // overtime title.
        String title = rootElement.getString(reportKind == ReportKind.time ? R.string.times : R.string.overtime);
        return new NamedView(title, linearLayout3);
    }

    /**
     * Distributes label/value pairs across the rows it is given. The first of each pair goes into
     * a label row and the second into the value row below it. The second pair of rows is used only
     * when both of them are non-null.
     */
    private void fillColumns(List<Pair<TextView, TextView>> rows, LinearLayout observationRow, LinearLayout valueRow, LinearLayout ob2daysRow, LinearLayout value2row) {

        // Clears old children first, so calling this again with new cells replaces the columns
        // instead of adding to them.
        observationRow.removeAllViews();
        valueRow.removeAllViews();
        if (ob2daysRow != null) {
            ob2daysRow.removeAllViews();
        }
        if (value2row != null) {
            value2row.removeAllViews();
        }
        for (int i = 0; i < rows.size(); i++) {
            Pair<TextView, TextView> row = rows.get(i);
            TextView txOb = row.first;
            TextView txVa = row.second;
            // The report text size is a pixel dimension. It is applied with COMPLEX_UNIT_PX so
            // that it is not scaled a second time.
            float textSize = activityRef4.get().getResources().getDimensionPixelSize(R.dimen.textSizeReports);
            txOb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txVa.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // With a second pair of rows, items from the seventh on go there
            if ((ob2daysRow == null || value2row == null) || i < 6) {
                observationRow.addView(txOb);
                valueRow.addView(txVa);
            } else {
                ob2daysRow.addView(txOb);
                value2row.addView(txVa);
            }

            // The cells are created without layout params, so LinearLayout.addView gives them
            // LinearLayout.LayoutParams. This cast therefore only works after the addView calls
            // above.
            LinearLayout.LayoutParams observParams = (LinearLayout.LayoutParams) txOb.getLayoutParams();
            // A weight of 1 with a width of 0 makes every column in a row take an equal share of
            // the width. For example, six months in a row each get one sixth.
            observParams.weight = 1;
            observParams.width = 0;
            LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) txVa.getLayoutParams();
            valueParams.weight = 1;
            valueParams.width = 0;

        }

    }

    /**
     * Makes one column per week of monthInfo. Each value comes from the WorkedWeek stored for that
     * week's start date, and any week with no data or no worked days shows "-".
     */
    private List<Pair<TextView, TextView>> buildMonthRows(ReportKind reportKind) {

        // Without month data the grid stays empty, and fillColumns then only clears the rows.
        if (monthInfo == null) {
            return new ArrayList<>();
        }

        int weekCount = monthInfo.getWeekCount();
        AppSettings appSettings = AppSettings.getInstance();
        List<Pair<TextView, TextView>> rows = new ArrayList<>(weekCount);
        int cellBackground;
        String weekText;
        Calendar monthStart = monthInfo.getMonthStart();
        // After each row, monthStart is moved on by one week, so week i is looked up by the start
        // date plus i weeks. For example, i = 2 looks up the start date plus 14 days.
        for (int i = 0; i < weekCount; i++, monthStart.add(Calendar.WEEK_OF_MONTH, 1)) {
            WorkedWeek workedWeek = WorkedTimeStore.getInstance().getWorkedWeek(monthStart.getTime());
            if (workedWeek != null) {
                // Days outside monthInfo's year and month are cleared before the totals are read,
                // so a week that spans two months only counts this month's days.
                workedWeek.clearDaysOutsideMonth(monthInfo.getYear(), monthInfo.getMonth());
                if (workedWeek.hasWorkedDays()) {
                    // Only week types 1 to 4 get special handling; any other type shows "-". Type
                    // 1 shows a gap, a time or a rounded amount depending on the kind. Types 2, 3
                    // and 4 show marks unless the kind is money.
                    switch (workedWeek.getWeekType()) {
                        case 1:
                            cellBackground = defaultFontColor;
                            if (ReportKind.gaps == reportKind) {
                                long timeGap = workedWeek.getTimeDifference();
                                // Gaps of zero or more use positiveGapColor and negative gaps use
                                // negativeGapColor. The week and year grids and the summary cards use the
                                // same split.
                                cellBackground = timeGap >= 0 ? positiveGapColor : negativeGapColor;
                                weekText = CalendarHelper.formatHours(timeGap);
                            } else if (ReportKind.time == reportKind) {
                                long workingTime = workedWeek.getTotalTime();
                                weekText = CalendarHelper.formatHours(workingTime);
                            } else {
                                float earned = workedWeek.getTotalEarned();
                                // Math.round turns the float into an integer before "%d" is
                                // applied. For example, 99.5f becomes "100", and the currency
                                // symbol follows it in a small tag.
                                weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), appSettings.getCurrencySymbol());

                            }
                            break;
                        case 2:
                            cellBackground = holidayColor;
                            // In money mode type 2 shows the amount in the default colour. Types 3
                            // and 4 show the amount but keep the festive or holiday colour.
                            if (ReportKind.money == reportKind) {
                                float earned = workedWeek.getTotalEarned();
                                cellBackground = defaultFontColor;
                                weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), AppSettings.getInstance().getCurrencySymbol());
                            } else {
                                weekText = String.format("%c", holidayMark);
                            }
                            break;

                        case 3:
                            cellBackground = festiveColor;
                            if (ReportKind.money == reportKind) {
                                float earned = workedWeek.getTotalEarned();
                                weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), AppSettings.getInstance().getCurrencySymbol());
                            } else {
                                weekText = String.format("%c", festiveMark);
                            }
                            break;
                        case 4:
                            cellBackground = holidayColor;
                            if (ReportKind.money == reportKind) {
                                float earned = workedWeek.getTotalEarned();
                                weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), AppSettings.getInstance().getCurrencySymbol());
                            } else {

                                // Type 4 shows both marks joined by a slash, in the holiday
                                // colour.
                                weekText = String.format("%c/%c", holidayMark, festiveMark);
                            }
                            break;
                        default:
                            cellBackground = defaultFontColor;
                            weekText = "-";
                            break;
                    }
                } else {
                    cellBackground = defaultFontColor;
                    weekText = "-";
                }
            } else {
                cellBackground = defaultFontColor;
                weekText = "-";
            }
            // The label is the first character of the Week string, a space, and the zero-based
            // index. So the first column reads "<letter> 0".
            String weekTag = activityRef4.get().getString(R.string.Week).substring(0, 1);
            TextView observation = createLabelCell(i, weekTag + " " + i, reportKind);
            TextView value = createHtmlCell(i, weekText, cellBackground);
            rows.add(new Pair<>(observation, value));
        }

        return rows;
    }

    /**
     * Makes one column per weekday of weekInfo. It shows 7 days when weekInfo.isActive() is true
     * and 5 otherwise. Each column is coloured and filled according to the kind of day.
     */
    private List<Pair<TextView, TextView>> buildWeekRows(ReportKind reportKind) {

        if (weekInfo == null) {
            return new ArrayList<>();
        }
        DateFormatSymbols symbols = new DateFormatSymbols();
        // The array from getShortWeekdays is indexed by the Calendar day constants 1 to 7, and
        // slot 0 is empty. The offset used for the labels must therefore fall in 1 to 7.
        String[] shortWeekdays = symbols.getShortWeekdays();
        int firstDayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();
        int numDays = weekInfo.isActive() ? 7 : 5;
        List<Pair<TextView, TextView>> rows = new ArrayList<>(numDays);

        for (int i = 0; i < numDays; i++) {
            // Days are fetched with 1-based positions, from 1 up to numDays.
            WorkedDay workedDay = weekInfo.getWorkedDay(i + 1);
            String weekText;
            int day;
            if (workedDay != null) {

                // Normal days and extra festive days show figures. For gaps the colour is set by
                // the sign of getRegularTime. Time and money use the default colour.
                if (workedDay.isNormalDay() || workedDay.isExtraFestive()) {
                    if (ReportKind.gaps == reportKind) {
                        long timeGap = workedDay.getRegularTime();
                        day = timeGap >= 0 ? positiveGapColor : negativeGapColor;
                        // Gaps below 100 minutes are shown in minutes
                        if (Math.abs(timeGap) < 6000000L) {
                            // The 100-minute limit is 6,000,000 ms. For example, a gap of -45
                            // minutes (-2,700,000 ms) is shown in minutes, while a gap of 2 hours
                            // (7,200,000 ms) is shown in hours.
                            weekText = CalendarHelper.formatMinutes(timeGap);
                        } else {
                            weekText = CalendarHelper.formatHours(timeGap);
                        }

                    } else if (ReportKind.time == reportKind) {
                        long workingTime = workedDay.getWorkingTime();
                        day = defaultFontColor;
                        weekText = CalendarHelper.formatHours(workingTime);

                    } else {
                        float earned = workedDay.getMoneyEarned();
                        day = defaultFontColor;
                        weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), AppSettings.getInstance().getCurrencySymbol());

                    }
                } else {
                    // The remaining days are tested in a fixed order: festive, then compensation,
                    // then holiday as the fallback. In money mode these days still show the amount
                    // earned, but keep the colour for their kind of day.
                    if (workedDay.isFestive()) {

                        day = festiveColor;
                        if (ReportKind.money == reportKind) {
                            float earned = workedDay.getMoneyEarned();
                            weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), AppSettings.getInstance().getCurrencySymbol());

                        } else {

                            weekText = "" + festiveMark;
                        }
                    } else {
                        if (workedDay.isCompensationDay()) {
                            day = compensationColor;
                            if (ReportKind.money == reportKind) {
                                float earned = workedDay.getMoneyEarned();
                                weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), AppSettings.getInstance().getCurrencySymbol());

                            } else {

                                weekText = "" + compensationMark;
                            }
                        } else {
                            day = holidayColor;
                            if (ReportKind.money == reportKind) {
                                float earned = workedDay.getMoneyEarned();
                                weekText = String.format(Locale.getDefault(), "%d<small> %s</small>", Math.round(earned), AppSettings.getInstance().getCurrencySymbol());

                            } else {
                                weekText = "" + holidayMark;

                            }
                        }
                    }
                }
            } else {
                // A missing WorkedDay shows "-" in the default colour.
                day = defaultFontColor;
                weekText = "-";
            }

            // Turns the column index into a weekday that respects the configured first day of the
            // week, then looks up its localised short name.
            String label = shortWeekdays[CalendarHelper.getWeekDayOffset(firstDayOfWeek, i + 1)];
            TextView observation = createLabelCell(i, label, reportKind);
            TextView value = createHtmlCell(i, weekText, day);
            rows.add(new Pair<>(observation, value));
        }

        return rows;
    }

    /**
     * Makes twelve columns, one per month of yearInfo. The months are indexed from 1 to 12, and
     * each index is used both for the data lookup and as the cell id.
     */
    private List<Pair<TextView, TextView>> buildYearRows(ReportKind reportKind) {

        if (yearInfo == null) {
            return new ArrayList<>();
        }
        List<Pair<TextView, TextView>> rows = new ArrayList<>(12);
        AppSettings appSettings = AppSettings.getInstance();
        int cellBackground;
        String weekText;
        for (int i = 1; i <= 12; i++) {
            WorkedMonth workedMonth = yearInfo.getWorkedMonth(i);
            String monthName = CalendarHelper.getMonthShortName(i);
            // The colour is reset at the start of every month, so branches that set only the text
            // (unknown type, no data) show in the default colour.
            cellBackground = defaultFontColor;
            if (workedMonth != null && workedMonth.hasWorkedDays()) {
                int monthType = workedMonth.getMonthType();
                if (monthType == 1) {
                    if (ReportKind.gaps == reportKind) {
                        long timeGap = workedMonth.getTimeDifference();
                        cellBackground = timeGap >= 0 ? positiveGapColor : negativeGapColor;
                        weekText = CalendarHelper.formatHours(timeGap);
                    } else if (ReportKind.time == reportKind) {
                        long workingTime = workedMonth.getTotalTime();
                        cellBackground = defaultFontColor;
                        weekText = CalendarHelper.formatHours(workingTime);
                    } else {
                        float earned = workedMonth.getTotalEarned();
                        cellBackground = defaultFontColor;
                        // Unlike the week and month grids, the yearly amount is formatted by
                        // NumberFormatter.formatInt and inserted with "%s" rather than "%d".
                        weekText = String.format(Locale.getDefault(), "%s<small> %s</small>", NumberFormatter.formatInt(Math.round(earned)), appSettings.getCurrencySymbol());

                    }
                } else if (monthType == 2) {
                    cellBackground = holidayColor;
                    if (ReportKind.money == reportKind) {
                        float earned = workedMonth.getTotalEarned();
                        cellBackground = defaultFontColor;
                        weekText = String.format(Locale.getDefault(), "%s<small> %s</small>", NumberFormatter.formatInt(Math.round(earned)), appSettings.getCurrencySymbol());
                    } else {
                        weekText = String.format("%c", holidayMark);
                    }
                } else if (monthType == 3) {
                    cellBackground = festiveColor;
                    if (ReportKind.money == reportKind) {
                        float earned = workedMonth.getTotalEarned();
                        weekText = String.format(Locale.getDefault(), "%s<small> %s</small>", NumberFormatter.formatInt(Math.round(earned)), appSettings.getCurrencySymbol());
                    } else {
                        weekText = String.format("%c", festiveMark);
                    }
                } else if (monthType == 4) {
                    cellBackground = holidayColor;
                    if (ReportKind.money == reportKind) {
                        float earned = workedMonth.getTotalEarned();
                        weekText = String.format(Locale.getDefault(), "%s<small> %s</small>", NumberFormatter.formatInt(Math.round(earned)), appSettings.getCurrencySymbol());
                    } else {
                        weekText = String.format("%c/%c", holidayMark, festiveMark);
                    }
                } else {
                    weekText = "-";
                }
            } else {

                weekText = "-";
            }
            TextView observation = createLabelCell(i, monthName, reportKind);
            TextView value = createHtmlCell(i, weekText, cellBackground);
            rows.add(new Pair<>(observation, value));
        }

        return rows;
    }

    /**
     * Each cell gets its own PositionClickListener, which carries this builder and the column
     * index.
     */
    private View.OnClickListener createClickListener(int index) {
        return new PositionClickListener(this, index);
    }

    /**
     * Finds the date behind a column for the current mode and reports CalendarHelper.isDayInFuture
     * for it. It returns true when any of the three data objects is missing, and false for a mode
     * it does not handle.
     */
    private boolean isDayInRange(int index) {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return true;
        }
        boolean result = false;
        Calendar calendar;
        switch (viewMode) {
            case week:
                calendar = Calendar.getInstance();
                calendar.setTime(weekInfo.getFirstDay());
                // In week mode the column index is a day offset from weekInfo's first day. For
                // example, index 3 is three days after that day.
                calendar.add(Calendar.DAY_OF_YEAR, index);
                result = CalendarHelper.isDayInFuture(calendar);
                break;
            case month:
                // In month mode the index is a week number, which CalendarHelper turns into a date
                // using the year, the month and the configured first day of the week.
                return CalendarHelper.isDayInFuture(CalendarHelper.getDateOfWeekInMonth(monthInfo.getYear(), monthInfo.getMonth(), index, AppSettings.getInstance().getFirstDayOfWeek()));
            case year:
                calendar = Calendar.getInstance();
                // In year mode the index runs from 1 to 12. Calendar months start at 0, so index 3
                // becomes month 2, which is March, on day 1.
                calendar.set(yearInfo.getYear(), index - 1, 1);
                result = CalendarHelper.isDayInFuture(calendar);
                break;
        }
        return result;
    }

    /**
     * Works out a date range for the current mode, fetches the worklogs in that range from
     * ZalmeTecManager, and shows their summed duration. It returns null when no worklog list comes
     * back, and buildCards then leaves out the card. Unlike the getters, it reads the data objects
     * without null checks.
     */
    private NamedView buildJiraCard() {
        Date timeStart, timeEnd;
        Calendar monthEnd;
        switch (viewMode) {
            case week:
                timeStart = weekInfo.getFirstDay();
                // In week mode the end is seven days after weekInfo's week start, while the start
                // is weekInfo.getFirstDay().
                monthEnd = weekInfo.getWeekStart();
                monthEnd.add(Calendar.DAY_OF_YEAR, 7);
                timeEnd = monthEnd.getTime();
                break;
            case month:
                timeStart = monthInfo.getMonthStart().getTime();
                monthEnd = monthInfo.getMonthEnd();
                timeEnd = monthEnd.getTime();
                break;
            default:
                // Any mode other than week or month takes this branch. It starts on day one of
                // yearInfo's year, and the time-of-day fields come from Calendar.getInstance.
                Calendar yearStart = Calendar.getInstance();
                yearStart.set(Calendar.YEAR, yearInfo.getYear());
                yearStart.set(Calendar.DAY_OF_YEAR, 1);
                timeStart = yearStart.getTime();
                yearStart.add(Calendar.YEAR, 1);
                yearStart.set(Calendar.DAY_OF_YEAR, -1);
                timeEnd = yearStart.getTime();
                break;
        }
        // The weak reference itself is passed on, not the activity it holds.
        List<JiraWorklog> worklogsBetweenDates = ZalmeTecManager.getInstance().getWorklogs(activityRef4, timeStart, timeEnd);
        if (worklogsBetweenDates == null) {
            return null;
        }
        View inflated = activityRef4.get().getLayoutInflater().inflate(R.layout.view_report_worklog_jira, null);
        TextView timeTextView = inflated.findViewById(R.id.IA_textViewTimeWorklog);

        long totalTimeInMillis = 0;
        for (JiraWorklog worklogActivity : worklogsBetweenDates) {
            // The loop adds up getTimeSpentSeconds, so the total is in seconds. It is multiplied
            // by 1000 below for the millisecond formatter. For example, 1800 s + 5400 s gives
            // 7,200,000 ms.
            totalTimeInMillis += worklogActivity.getTimeSpentSeconds();
        }
        timeTextView.setText(CalendarHelper.formatDurationWithLabel(totalTimeInMillis * 1000, ""));
        return new NamedView(activityRef4.get().getString(R.string.jira), inflated);
    }

    /**
     * Returns the income for the current mode: getTotalAmount for a week or month, and
     * getMonthsTotal for a year or any other mode. It returns 0 unless all three data objects are
     * loaded.
     */
    private float getMoneyIncome() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTotalAmount();
            case month:
                return monthInfo.getTotalAmount();
            default:
                return yearInfo.getMonthsTotal();
        }
    }

    /**
     * Supplies the money card's gap line: getTotalPay for a week or month, and getProjectsTotal
     * otherwise. It returns 0 unless all three data objects are loaded.
     */
    private float getMoneyGap() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTotalPay();
            case month:
                return monthInfo.getTotalPay();
            default:
                return yearInfo.getProjectsTotal();
        }
    }

    /**
     * Returns the time difference for the current mode, used by the times card's gap line. It
     * returns 0 unless all three data objects are loaded.
     */
    private long getGapTime() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTimeDifference();
            case month:
                return monthInfo.getTimeDifference();
            default:
                return yearInfo.getTimeDifference();
        }
    }

    /**
     * Fills the money layout with three amounts: the earned total, the money gap and the income.
     * Each amount is followed by the currency symbol in a small tag and passed through
     * Html.fromHtml.
     */
    private NamedView buildMoneyCard() {
        float earned = getTotalEarned();
        float weekGap = getMoneyGap();
        float weekIncome = getMoneyIncome();

        Activity activity = activityRef4.get();
        View inflatedMoneyResume = activity.getLayoutInflater().inflate(R.layout.view_report_resume_money, null);
        TextView tvTimeWorked = inflatedMoneyResume.findViewById(R.id.IA_textViewTimeWorked);
        TextView tvGapWorked = inflatedMoneyResume.findViewById(R.id.IA_textViewGAPWorking);
        TextView tvTimeMoney = inflatedMoneyResume.findViewById(R.id.IA_textViewMoneyIncome);
        String currency = AppSettings.getInstance().getCurrencySymbol();
        // A minus sign is prepended when the value is negative. tvTimeWorked always uses
        // positiveGapColor, while the gap and income lines switch to negativeGapColor below zero.
        tvTimeWorked.setText(Html.fromHtml(String.format(Locale.getDefault(), (earned < 0 ? "-" : "") + "%s<small> %s</small>", NumberFormatter.formatFloat(earned), currency)));
        tvTimeWorked.setTextColor(positiveGapColor);
        tvGapWorked.setText(Html.fromHtml(String.format(Locale.getDefault(), (weekGap < 0 ? "-" : "") + "%s<small> %s</small>", NumberFormatter.formatFloat(weekGap), currency)));
        tvGapWorked.setTextColor(weekGap < 0 ? negativeGapColor : positiveGapColor);
        // No sign is added to the income line by hand, so any sign comes only from
        // NumberFormatter.formatFloat.
        tvTimeMoney.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s<small> %s</small>", NumberFormatter.formatFloat(weekIncome), currency)));
        tvTimeMoney.setTextColor(weekIncome < 0 ? negativeGapColor : positiveGapColor);
        ImageView imageViewMoneyIncome = inflatedMoneyResume.findViewById(R.id.IA_imageViewMoneyIncome);
        // This icon comes from UserAction.getIconRes, while the times card takes its icons from
        // the AppSettings instance.
        imageViewMoneyIncome.setImageResource(UserAction.getIconRes(UserAction.ActionType.money_income));
        return new NamedView(activity.getString(R.string.moneyEarned), inflatedMoneyResume);

    }

    /**
     * Fills the summary layout with the worked time, the gap, the rested time, meal, fitness and
     * travel durations, and sets the matching icons. The gap is the only line whose colour depends
     * on a sign.
     */
    private NamedView buildTimesCard() {
        View inflated = activityRef4.get().getLayoutInflater().inflate(R.layout.view_report_resume_times, null);
        TextView tvTimeWorked = inflated.findViewById(R.id.IA_textViewTimeWorked);
        TextView tvGapWorked = inflated.findViewById(R.id.IA_textViewGAPWorking);
        TextView tvTimeRested = inflated.findViewById(R.id.IA_textViewTimeRested);
        TextView tvTimeMeal = inflated.findViewById(R.id.IA_textViewTimeMeal);
        TextView tvFitness = inflated.findViewById(R.id.IA_textViewFitness);
        TextView tvTraveling = inflated.findViewById(R.id.IA_textViewTraveling);
        // Every duration here is formatted by CalendarHelper.formatDurationWithLabel with an empty
        // label.
        tvTimeWorked.setText(CalendarHelper.formatDurationWithLabel(getWorkedTime(), ""));
        long weekGap = getGapTime();
        tvGapWorked.setText(CalendarHelper.formatDurationWithLabel(weekGap, ""));
        tvGapWorked.setTextColor(weekGap < 0 ? negativeGapColor : positiveGapColor);
        tvTimeRested.setText(CalendarHelper.formatDurationWithLabel(getRestedTime(), ""));
        // The meal line shows getLunchTime, the lunch time for the current mode.
        tvTimeMeal.setText(CalendarHelper.formatDurationWithLabel(getLunchTime(), ""));
        long sports = getSportsTime();
        long doctor = getDoctorTime();
        // The fitness line is the sum of sports and doctor time. For example, 3,600,000 +
        // 1,800,000 ms shows 90 minutes.
        tvFitness.setText(CalendarHelper.formatDurationWithLabel(sports + doctor, ""));
        tvTraveling.setText(CalendarHelper.formatDurationWithLabel(getTravelingTime(), ""));
        AppSettings appSettings = AppSettings.getInstance();
        ImageView ivTimeRested = inflated.findViewById(R.id.IA_imageViewTimeRested);
        ivTimeRested.setImageResource(appSettings.getIconRes(UserAction.ActionType.coffeTime));
        ImageView ivTimeMeal = inflated.findViewById(R.id.IA_imageViewTimeMeal);
        ivTimeMeal.setImageResource(appSettings.getIconRes(UserAction.ActionType.mealTime));
        ImageView ivTraveling = inflated.findViewById(R.id.IA_imageViewTraveling);
        ivTraveling.setImageResource(appSettings.getIconRes(UserAction.ActionType.traveling));
        DualImageView dualImageView = inflated.findViewById(R.id.IA_imageViewFitness);
        // Both icons are shown when both times are positive or both are zero. Otherwise a single
        // icon is shown.
        if ((doctor > 0 && sports > 0) || (doctor == 0 && sports == 0)) {
            dualImageView.setDualImageResources(appSettings.getIconRes(UserAction.ActionType.sports),
                    appSettings.getIconRes(UserAction.ActionType.doctor));
        } else {
            // In the single-icon case a positive doctor time shows the doctor icon. Every other
            // case, such as sports 3,600,000 ms with doctor 0, shows the sports icon.
            if (doctor > 0) {
                dualImageView = inflated.findViewById(R.id.IA_imageViewFitness);
                dualImageView.setImageResource(appSettings.getIconRes(UserAction.ActionType.doctor));
            } else {
                dualImageView = inflated.findViewById(R.id.IA_imageViewFitness);
                dualImageView.setImageResource(appSettings.getIconRes(UserAction.ActionType.sports));
            }
        }
        return new NamedView(activityRef4.get().getString(R.string.resume), inflated);
    }

    /**
     * Shows counts of holiday, festive and compensation days, each with its mark. Counts are
     * filled only in month or year mode when the matching data is present; otherwise the value
     * fields keep whatever the layout defines.
     */
    private NamedView buildVacationsCard() {
        View inflated = activityRef4.get().getLayoutInflater().inflate(R.layout.view_report_year_vacations, null);
        TextView tvHolidays = inflated.findViewById(R.id.tv_holidaysValue);
        TextView tvFestive = inflated.findViewById(R.id.tv_festivesValue);
        TextView tvCompensation = inflated.findViewById(R.id.tv_compensationsValue);
        int count;
        String dayText = activityRef4.get().getString(R.string.day);
        String daysText = activityRef4.get().getString(R.string.days);
        // ViewUtils.formatCount is given the singular and plural day words, so the count can be
        // worded for one day or several.
        switch (viewMode) {
            case month:
                if (monthInfo != null) {
                    count = monthInfo.countHolidays();
                    tvHolidays.setText(ViewUtils.formatCount(count, dayText, daysText));
                    count = monthInfo.countFestives();
                    tvFestive.setText(ViewUtils.formatCount(count, dayText, daysText));
                    count = monthInfo.countCompensationDays();
                    tvCompensation.setText(ViewUtils.formatCount(count, dayText, daysText));

                }
                break;
            case year:
                if (yearInfo != null) {
                    count = yearInfo.countHolidays();
                    tvHolidays.setText(ViewUtils.formatCount(count, dayText, daysText));
                    count = yearInfo.countFestives();
                    tvFestive.setText(ViewUtils.formatCount(count, dayText, daysText));
                    count = yearInfo.countCompensationDays();
                    tvCompensation.setText(ViewUtils.formatCount(count, dayText, daysText));
                }
                break;
        }
        // The marks are shown in every mode, including week mode where no counts were set.
        TextView tvSection = inflated.findViewById(R.id.tv_holidaysText);
        tvSection.setText(String.format("%c", holidayMark));
        tvSection = inflated.findViewById(R.id.tv_festivesText);
        tvSection.setText(String.format("%c", festiveMark));
        tvSection = inflated.findViewById(R.id.tv_compensationsText);
        tvSection.setText(String.format("%c", compensationMark));

        return new NamedView(activityRef4.get().getString(R.string.vacationsFestivities), inflated);
    }

    /**
     * The list order is fixed: time grid, summary, gap grid, then the optional money, vacations
     * and Jira cards.
     */
    final List<NamedView> buildCards() {
        List<NamedView> cards = new ArrayList<>();
        cards.add(buildValueSection(ReportKind.time));
        cards.add(buildTimesCard());
        cards.add(buildValueSection(ReportKind.gaps));
        // The money card is added only when AppSettings allows money data to be shown.
        if (AppSettings.getInstance().isShowMoneyData()) {
            cards.add(buildMoneyCard());
        }
        // The week report has no vacations card. Only month and year modes add one.
        switch (viewMode) {
            case month:
            case year:
                cards.add(buildVacationsCard());
                break;
        }
        // The Jira card is tried only when at least one account is configured, and it is still
        // left out when buildJiraCard returns null.
        if (ZalmeTecManager.getInstance().countJiraAccounts(activityRef4) > 0) {
            NamedView jiraCard = buildJiraCard();
            if (jiraCard != null) {
                cards.add(jiraCard);
            }
        }
        return cards;
    }

    /**
     * Doctor time for the current mode, taken from getTimeByType. It returns 0 unless all three
     * data objects are loaded, and buildTimesCard adds it to sports time.
     */
    private long getDoctorTime() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTimeByType(UserAction.ActionType.doctor);
            case month:
                return monthInfo.getTimeByType(UserAction.ActionType.doctor);
            default:
                return yearInfo.getTimeByType(UserAction.ActionType.doctor);
        }
    }

    /**
     * Sports time for the current mode. It follows the same all-loaded rule as the other getters
     * and is added to doctor time for the fitness line.
     */
    private long getSportsTime() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTimeByType(UserAction.ActionType.sports);
            case month:
                return monthInfo.getTimeByType(UserAction.ActionType.sports);
            default:
                return yearInfo.getTimeByType(UserAction.ActionType.sports);
        }
    }

    /**
     * Feeds the rested line: getTotalPaid for a week or month, and getTotalDuration for a year or
     * any other mode. It returns 0 unless all three data objects are loaded.
     */
    private long getRestedTime() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTotalPaid();
            case month:
                return monthInfo.getTotalPaid();
            default:
                return yearInfo.getTotalDuration();
        }
    }

    /**
     * Travel time for the current mode, from getTimeByType with the traveling action. It returns 0
     * unless all three data objects are loaded.
     */
    private long getTravelingTime() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTimeByType(UserAction.ActionType.traveling);
            case month:
                return monthInfo.getTimeByType(UserAction.ActionType.traveling);
            default:
                return yearInfo.getTimeByType(UserAction.ActionType.traveling);
        }
    }

    /**
     * Navigation is sent to MainActivity's reports destination with arguments built from the
     * requested date and mode, and the last argument is false.
     */
    @Override
    protected void navigateTo(Period viewMode, Date date) {
        MainActivity.navigateTo(activityRef4.get(), R.id.nav_reports, ReportPagerFragment.createArguments(date, viewMode, ReportPagerFragment.ReportType.reports), false);
    }

    /**
     * The superclass loads the data first. The normal-day counts are recorded only when all three
     * data objects are present.
     */
    @Override
    public void loadDate(Date date) {
        super.loadDate(date);
        if (weekInfo != null && monthInfo != null && yearInfo != null) {
            weekExtraDays = weekInfo.countNormalDays();
            monthExtraDays = monthInfo.countNormalDays();
            yearExtraDays = yearInfo.countNormalDays();
        }
    }

    /**
     * Passes this builder to a ReportLoadCallable and a ReportResultListener and starts them
     * through CallableTask with an empty argument array.
     */
    public void loadViews() {
        new CallableTask<>(new ReportLoadCallable(this), new ReportResultListener(this)).execute(new Void[0]);
    }

    /**
     * The earned total for the current mode. The default branch reads yearInfo, so any mode other
     * than week or month uses year data. It returns 0 unless all three data objects are loaded.
     */
    public float getTotalEarned() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTotalEarned();
            case month:
                return monthInfo.getTotalEarned();
            default:
                return yearInfo.getTotalEarned();
        }
    }

    /**
     * Lunch time uses AppSettings.ActionType.lunch, whereas the other time getters use
     * UserAction.ActionType values. It returns 0 unless all three data objects are loaded.
     */
    public long getLunchTime() {

        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTimeByType(AppSettings.ActionType.lunch);
            case month:
                return monthInfo.getTimeByType(AppSettings.ActionType.lunch);
            default:
                return yearInfo.getTimeByType(AppSettings.ActionType.lunch);
        }
    }

    /**
     * The worked time shown first on the summary card: getTotalTime for a week or month, and
     * getTotalValue for a year or any other mode. It returns 0 unless all three data objects are
     * loaded.
     */
    public long getWorkedTime() {
        if (weekInfo == null || monthInfo == null || yearInfo == null) {
            return 0;
        }
        switch (viewMode) {
            case week:
                return weekInfo.getTotalTime();
            case month:
                return monthInfo.getTotalTime();
            default:
                return yearInfo.getTotalValue();
        }
    }

}
