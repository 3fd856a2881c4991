package app.model;

import android.util.Log;

import app.CalendarHelper;
import app.settings.AppSettings;
import app.settings.ProjectManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * User activity for a whole month
 */
public class WorkedMonth implements WorkedTimeSource {
    private int year; //the year
    private int month; //the month
    private long totalTime = 0;
    private long totalPaid = 0;
    private WorkedWeek weeks[];

    /**
     * @param year  Current year
     * @param month Current month
     */
    public WorkedMonth(int year, int month) {
        this.year = year;
        this.month = month;
        int firstDayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();

        Calendar firstDay = CalendarHelper.getFirstDayOfMonth(this.year, this.month);
        // One week more than CalendarHelper reports is allocated. Every slot is filled here, so
        // weeks holds no null right after construction.
        int weeksInMonth = CalendarHelper.getNumberOfWeeksInMonth(year, month, firstDayOfWeek) + 1;
        this.weeks = new WorkedWeek[weeksInMonth];
        for (int i = 0; i < weeksInMonth; i++) {
            // Each week is anchored one week after the previous one. WorkedWeek derives its own
            // start from this date and the configured first weekday.
            weeks[i] = new WorkedWeek(firstDay.getTime());
            firstDay.add(Calendar.WEEK_OF_MONTH, 1);
        }
    }

    public static String formatMonthYear(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Sums the compensation time of all worked days of the month.
     */
    private long computeWorkedTime() {
        long result = 0;

        // Covers only end-of-day days of this month, as returned by getWorkedDays().
        for (WorkedDay workedDay : getWorkedDays()) {
            result += workedDay.getCompensationTime();
        }

        Log.d("WorkedMonth", String.format("GetTheoristWorkedTime(): {result=%d} ", result));
        return result;
    }

    @Override
    public long getTimeByType(UserAction.ActionType actionType) {
        long result = 0;

        for (WorkedDay workedDay : getWorkedDays()) {
            if (workedDay != null) {
                result += workedDay.getTimeOfType(actionType);
            }
        }
        return result;
    }


    /**
     * @param aTypeofHours Type of action (eg. work, lunch, etc)
     * @return Time invested for that type hours
     */
    public long getTimeByType(AppSettings.ActionType aTypeofHours) {
        long result = 0;

        for (WorkedDay workedDay : getWorkedDays()) {
            if (workedDay != null) {
                result += workedDay.getTimeOfCategory(aTypeofHours);
            }
        }

        return result;
    }


    /**
     * Get summary of Action Records (hours of work) for the whole month
     *
     * @return the hours by type in a monthly basis
     */
    @Override
    public HashMap<String, ActivityRecord> getProjects() {
        // Built from getWorkedDays(), so days not at end of day and days of adjacent months are
        // left out.
        return ProjectManager.getInstance().collectById(getWorkedDays());
    }

    /**
     * Add the worked day to the worked month
     *
     * @param workedDay the worked day which we want to add
     * @return true if the worked day is correctly added to the month
     */
    public boolean addWorkedDay(WorkedDay workedDay) {
        int firstDayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // The configured first weekday is set before setTime, so WEEK_OF_MONTH below follows that
        // setting.
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTime(workedDay.getDate());

        // month is 1-based while Calendar.MONTH is 0-based, hence the +1.
        if (calendar.get(Calendar.MONTH) + 1 != month || calendar.get(Calendar.YEAR) != year) {
            Log.w("WorkedMonth", String.format("AddWorkedDay(): Incorrect day for this month (_iYear=%d, _iMonth=%d, sDate=%s)", year, month, workedDay.getDate().toString()));
            return false; //Should not happen.
        }

        // WEEK_OF_MONTH starts at 1, so the first week maps to index 0. Values past the array are
        // rejected below.
        int index = calendar.get(Calendar.WEEK_OF_MONTH) - 1;

        if (index < 0 || index >= weeks.length) { //Should not happen.
            Log.e("WorkedMonth", String.format("AddWorkedWeek(): iPosittion to be added in  _WorkedWeeksArray incorrect (iPosAdd=%d, _iWorkedWeekLenght=%d for day=%s)", index, weeks.length, workedDay.getDate()));
            return false;
        }

        WorkedWeek employeeWorkedWeek = weeks[index];
        // Only reached if a slot was emptied, since the constructor fills every slot.
        if (employeeWorkedWeek == null) {
            employeeWorkedWeek = new WorkedWeek(workedDay.getDate());
            weeks[index] = employeeWorkedWeek;
        }

        // The month takes the week's change, so a day that replaces one of the same date is not
        // counted twice.
        long weekPaid = employeeWorkedWeek.getTotalPaid(), weekTime = employeeWorkedWeek.getTotalTime();
        if (employeeWorkedWeek.addWorkedDay(workedDay)) {
            // totalPaid accumulates coffee time, not money.
            totalPaid += employeeWorkedWeek.getTotalPaid() - weekPaid;
            totalTime += employeeWorkedWeek.getTotalTime() - weekTime;
        } else {
            Log.w("WorkedMonth", String.format("AddWorkedDay(): Wroked day not added (wd.Date=%s)", workedDay.getDate().toString()));
            return false;
        }
        return true;
    }


    /**
     * Get the difference between the total working time and the compensation time of the
     * worked days.
     *
     * @return the difference between the current hours and the hours that were supposed to be
     * done.
     */
    @Override
    public long getTimeDifference() {
        // totalTime covers every day accepted by addWorkedDay. computeWorkedTime() covers only
        // end-of-day days of this month.
        return totalTime - computeWorkedTime();
    }


    /**
     * Get the weeks of this month
     *
     * @return all the weeks of this month
     */
    public List<WorkedWeek> getWeeks() {
        // The list is new, but the WorkedWeek objects are shared with this month.
        List<WorkedWeek> allWorkedWeeks = new ArrayList<>(weeks.length);
        for (WorkedWeek workedWeek : weeks) {
            allWorkedWeeks.add(workedWeek);
        }
        return allWorkedWeeks;
    }


    /**
     * Returns the worked days of the weeks of this month whose date falls in this month.
     */

    public ArrayList<WorkedDay> getWorkedDays() {
        Log.d("WorkedMonth", String.format("getAllWorkedDaysWithData(): {_iMonth=%d}", month));
        ArrayList<WorkedDay> wd = new ArrayList<WorkedDay>();
        for (WorkedWeek workedWeek : weeks) {
            if (workedWeek != null) {
                ArrayList<WorkedDay> workedWeekArrayList = workedWeek.getWorkedDays();
                if (workedWeekArrayList != null) {
                    for (WorkedDay workedDay : workedWeekArrayList) {
                        if (workedDay != null) {
                            // Weeks at the edges of the month also hold days of the neighbouring
                            // months, so only days of this month are kept. The week list has
                            // already dropped days not at end of day.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(workedDay.getDate());
                            if (calendar.get(Calendar.MONTH) + 1 == month) {
                                wd.add(workedDay);
                            }
                        }
                    }
                }
            }
        }
        return wd;
    }


    /**
     * Get the date in months format
     *
     * @return the date in "month year" format. e.g.: "March 2017"
     */
    public String getFormattedDate() {
        Log.d("WorkedMonth", String.format("GetDateToStringFormat(): {_iMonth = %d}", this.month));

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month - 1); // Calendar.MONTH is zero based, month starts at 1
        // Day 1 is set so that a current day of 31 does not roll a shorter month into the next
        // one. For example, month 4 on day 31 would become May 1.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return formatMonthYear(calendar.getTime());
    }

    /**
     * Retrieves a calendar with the first day of the month
     *
     * @return First day of the month
     */
    public Calendar getMonthStart() {
        return CalendarHelper.getFirstDayOfMonth(this.year, this.month);
    }

    /**
     * Uses the first day of the week from the settings.
     *
     * @return calendar from {@link CalendarHelper#getFirstWeekdayOfMonth(int, int, int)}
     */
    public Calendar getWeekStart() {
        return CalendarHelper.getFirstWeekdayOfMonth(this.year, this.month, AppSettings.getInstance().getFirstDayOfWeek());
    }

    /**
     * Last day of the month
     *
     * @return last day of the month
     */
    public Calendar getMonthEnd() {
        return CalendarHelper.getLastDayOfMonth(this.year, this.month);
    }

    /**
     * @return The number of weeks held by this month
     */
    public int getWeekCount() {
        return weeks.length;
    }

    /**
     * Sums {@link WorkedDay#getMoneyEarned()} of the worked days of the month.
     *
     * @return the sum for the month
     */
    public float getTotalEarned() {
        float totalEarned = 0f;
        ArrayList<WorkedDay> allWDays = getWorkedDays();

        for (WorkedDay day : allWDays) {
            totalEarned += day.getMoneyEarned();
        }
        return totalEarned;
    }


    /**
     * Returns the total money earned by the user in the month
     *
     * @return the total money that the user have earned in this month
     */
    public float getTotalAmount() {
        float totalEarned = 0;

        // Adds every week as a whole, including days of adjacent months and days not at end of
        // day.
        for (WorkedWeek workedWeek : weeks) {
            if (workedWeek != null) {
                totalEarned += workedWeek.getTotalAmount();
            }
        }
        return totalEarned;
    }

    /**
     * Returns the total pay of the projects of the month
     *
     * @return the total pay of the projects of this month
     */
    public float getTotalPay() {
        float totalEarned = 0;
        for (ActivityRecord wp : getProjects().values()) {
            if (wp != null) {
                // Assumes every value from collectById is a WorkedProject. Any other
                // ActivityRecord throws ClassCastException.
                totalEarned += ((WorkedProject) wp).getPay();
            }
        }
        return totalEarned;
    }


    /**
     * Gets the month number starting counting from 1 to 12
     */
    public int getMonth() {
        return this.month;
    }

    /**
     * Returns the amount of compensation days of the month
     */
    public int countCompensationDays() {
        int compensation = 0;

        for (WorkedWeek week : weeks) {
            if (week != null) {
                compensation += week.countCompensationDays();
            }
        }

        return compensation;
    }


    /**
     * Returns the amount of festives of the month
     */
    public int countFestives() {
        int festives = 0;

        for (WorkedWeek week : weeks) {
            if (week != null) {
                festives += week.countFestives();
            }
        }
        return festives;
    }

    /**
     * Return the amount of normal days this month
     */
    public int countNormalDays() {
        int normalDays = 0;

        for (WorkedWeek week : weeks) {
            if (week != null) {
                normalDays += week.countNormalDays();
            }
        }
        return normalDays;
    }


    /**
     * Counts the amount of holidays in the month
     *
     * @return Amount of holidays in the month
     */
    public int countHolidays() {
        int holidays = 0;
        for (WorkedWeek week : weeks) {
            if (week != null) {
                holidays += week.countHolidays();
            }
        }
        return holidays;
    }


    /*
     * Sum of the coffee time of the added days, in milliseconds
     */
    public long getTotalPaid() {
        return this.totalPaid;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public int getYear() {
        return this.year;
    }

    /**
     * The current month pointed by this WorkedMonth has some registered entries (a.k.a. WorkedDays object inside)
     *
     * @return the current month pointed by this WorkedMonth has some registered entries ?
     */
    public boolean hasWorkedDays() {
        boolean hasDays = false;
        // Stops at the first week that holds an end-of-day day.
        for (int i = 0; i < weeks.length && !hasDays; i++) {
            WorkedWeek week = weeks[i];
            if (week != null && week.hasWorkedDays()) {
                hasDays = true;
            }
        }
        return hasDays;
    }

    /**
     * Combines the {@link WorkedWeek#getWeekType()} of all weeks.
     */
    public int getMonthType() {
        boolean hasNormal = false;
        boolean hasHoliday = false;
        boolean hasFestive = false;

        // A single normal week makes the month 1. An empty week also reports 1, so only months
        // whose every week has categorised days reach 2, 3 or 4.
        for (WorkedWeek week : weeks) {
            if (week != null) {
                switch (week.getWeekType()) {
                    case 1:
                        hasNormal = true;
                        break;
                    case 2:
                        hasHoliday = true;
                        break;
                    case 3:
                        hasFestive = true;
                        break;
                    // Week type 4 counts as both holiday and festive.
                    case 4:
                        hasHoliday = true;
                        hasFestive = true;
                }
            }
        }

        if (hasNormal)
            return 1;
        else if (hasHoliday && !hasFestive)
            return 2;
        else if (hasFestive && !hasHoliday)
            return 3;
        else
            return 4;
    }


}
