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
import java.util.Locale;

/**
 * Represents the week
 */
public class WorkedWeek implements WorkedTimeSource {
    /**
     * Running totals of the days held in the slots. Every method that fills or empties a slot
     * adjusts them, and totalPaid holds coffee time.
     */
    private long totalTime = 0;
    private long totalPaid = 0;
    private WorkedDay days[];
    private Calendar firstDay;

    /**
     * Builds the week containing the given day
     *
     * @param startDate One of the days of the week
     */
    public WorkedWeek(Date startDate) {
        this.firstDay = CalendarHelper.getPreviousDayOfWeek(startDate, AppSettings.getInstance().getFirstDayOfWeek());

        // Seven slots with index 0 for the configured first weekday. Empty days stay null.
        this.days = new WorkedDay[7];
        for (int i = 0; i < days .length; i++) {
            days [i] = null;
        }
    }

    /**
     * Formats the week as "dd MMM - dd MMM (yyyy)".
     *
     * @param firstDay First day of the calendar.
     * @return Formatted string representing the week.
     */
    public static String formatWeekRange(Calendar firstDay) {
        Calendar calEndDay = Calendar.getInstance();
        calEndDay.setTime(firstDay.getTime());
        // The end is six days after the start. The printed year is that of the first day, so a
        // week crossing the new year shows the earlier year.
        calEndDay.add(Calendar.DAY_OF_YEAR, 6);
        Date dateFirstDay = firstDay.getTime();

        Date dateEndDay = calEndDay.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
        SimpleDateFormat endFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

        return String.format(Locale.getDefault(), "%s - %s (%d)",
                dateFormat.format(dateFirstDay),
                endFormat.format(dateEndDay),
                firstDay.get(Calendar.YEAR));
    }

    /**
     * Sums the time of the given category over the week
     *
     * @param categoryToCount category of the type of action: eg. work, lunch.
     * @return Time invested on that category
     */
    @Override
    public long getTimeByType(UserAction.ActionType categoryToCount) {
        long timeByType = 0;

        for (WorkedDay workedDay : getWorkedDays()) {
            if (workedDay != null) {
                timeByType += workedDay.getTimeOfType(categoryToCount);
            }
        }

        return timeByType;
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
     * Get specific day
     *
     * @param iDay the day that we want to get from the week, starting at 1
     */
    public WorkedDay getWorkedDay(int iDay) {
        Log.d("WorkedWeek", String.format("GetWorkedDay(): {_dtFirstDay = %s}, [iDay = %d]", firstDay.getTime().toString(), iDay));

        // iDay is 1-based. An out-of-range value returns null, the same as an empty slot.
        if (iDay >= 1 && iDay <= days.length) {
            return days[iDay - 1];
        }

        return null;
    }


    /**
     * Get summary of Action Records (hours of work) for the whole week
     *
     * @return the hours by type in a weekly basis
     */
    @Override
    public HashMap<String, ActivityRecord> getProjects() {
        return ProjectManager.getInstance().collectById(getWorkedDays());
    }


    /**
     * remove all days that are not from the given month
     * (it is possible to have a week being in different months)
     */
    public void clearDaysOutsideMonth(int year, int month) {
        WorkedDay workedDay = null;
        Calendar calendar = Calendar.getInstance();

        // month is 1-based and is compared against Calendar.MONTH + 1.
        for (int i = 0; i < days.length; i++) {
            workedDay = days[i];

            //check possible null object
            if (workedDay != null) {
                calendar.setTime(workedDay.getDate());

                //compare actual day with the current month
                if (calendar.get(Calendar.YEAR) != year || (calendar.get(Calendar.MONTH) + 1) != month) {


                    //remove elements from current need
                    totalPaid -= workedDay.getCoffeeTime();
                    totalTime -= workedDay.getWorkingTime();
                    // The slot is cleared only after the totals, because they still need this
                    // day's values.
                    days[i] = null;
                }
            }
        }
    }

    /**
     * Adds the worked day to the current week
     *
     * @param workedDay worked day of a particular day {@link WorkedDay}
     * @return true if the day was added, false if it does not belong to this week
     */
    public boolean addWorkedDay(WorkedDay workedDay) {
        Date date = workedDay.getDate();

        // Dates outside this week are rejected before any slot is touched.
        if (!(isDateOfThisWeek(date))) {
            Log.w("WorkedWeek", String.format("GetWorkedDay(): isDateOfThisWeek() returns false"));
            return false;
        }

        int firstDayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();
        // getDayNumberInWeek is 1-based, so it must return 1 to 7 to stay inside days.
        int index = CalendarHelper.getDayNumberInWeek(date, firstDayOfWeek) - 1;

        // A second day on the same date replaces the first, so a slot never holds two days.
        WorkedDay oldAux = days[index];
        days[index] = workedDay;

        // remove the values of the replaced day so they are not counted twice
        if (oldAux != null) {
            totalPaid -= oldAux.getCoffeeTime();
            totalTime -= oldAux.getWorkingTime();
        }

        totalPaid += workedDay.getCoffeeTime();
        totalTime += workedDay.getWorkingTime();

        return true;
    }


    /**
     * See if the given date belongs to the current week of the year, or not
     *
     * @param dateToCheck the date to check
     * @return true if the date belongs to the week, false otherwise
     */
    public boolean isDateOfThisWeek(Date dateToCheck) {
        Log.d("WorkedWeek", String.format("isDateOfThisWeek() {weekDate=%s} [date=%s]", firstDay.getTime().toString(), dateToCheck.toString()));

        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.setTime(dateToCheck);
        int yearSelected = calendarSelected.get(Calendar.YEAR);
        int daySelected = calendarSelected.get(Calendar.DAY_OF_YEAR);

        int yearFirstDay = firstDay.get(Calendar.YEAR);
        int dayFirstDay = firstDay.get(Calendar.DAY_OF_YEAR);

        if (yearSelected == yearFirstDay) {
            // Same year: the date must be 0 to 6 days after firstDay by day of year.
            return daySelected - dayFirstDay >= 0 && daySelected - dayFirstDay < 7;
        } else if (yearSelected - yearFirstDay == 1) {
            // Next year: the days left in the start year plus the day of year must be under 7. For
            // example, starting on day 363 of a 365-day year, day 3 of the next year gives 365 -
            // 363 + 3 = 5, so it belongs to the week.
            return firstDay.getActualMaximum(Calendar.DAY_OF_YEAR) - dayFirstDay + daySelected < 7;
        }
        // Any other year gap, including dates in an earlier year, is false.
        return false;
    }

    /**
     * Sums {@link WorkedDay#getRegularTime()} of the days that reached the end of day.
     *
     * @return Time difference accumulated for the week
     */
    @Override
    public long getTimeDifference() {
        // Only end-of-day days count here, unlike totalTime, which covers every added day.
        long result = 0;

        for (WorkedDay day : days) {
            if (day != null && day.isEndOfDay()) {
                result += day.getRegularTime();
            }
        }
        return result;
    }

    /**
     * Remove the worked day from week if it belongs to the current one.
     *
     * @param workedDay the day that you want to remove
     * @return true if the day is removed false otherwise.
     */
    public boolean removeWorkedDay2(WorkedDay workedDay) {

        Log.d("WorkedWeek", String.format("removeWorkedDay(): {_calFirstDayWeek.Date = %s}, [wd.Date = %s]", firstDay.getTime().toString(), workedDay.getDate().toString()));

        Date date = workedDay.getDate();

        if (!(isDateOfThisWeek(date))) {
            Log.e("WorkedWeek", String.format("GetWorkedDay(): isDateOfThisWeek() returns false"));
            return false;
        }

        int firstDayOfWeek = AppSettings.getInstance().getFirstDayOfWeek();
        int index = CalendarHelper.getDayNumberInWeek(date, firstDayOfWeek) - 1;

        WorkedDay oldAux = days[index];
        // Only the date picks the slot, so whatever day it holds is removed even if it is a
        // different object.
        days[index] = null;

        // check if an old day has been replaced. Remove it if needed.
        if (oldAux != null) {
            totalPaid -= oldAux.getCoffeeTime();
            totalTime -= oldAux.getWorkingTime();
        }

        return true;
    }

    /**
     * Retrieves all seven slots of the week, empty ones as null
     *
     * @return Days of the week.
     */
    public ArrayList<WorkedDay> getAllDays() {
        // Always seven entries in slot order. Nulls are kept so that positions map to weekdays.
        ArrayList<WorkedDay> result = new ArrayList<>();

        for (int i = 0; i < days .length; i++) {
            result.add(days [i]);
        }

        return result;
    }

    /**
     * Retrieve the days of the week that reached the end of day
     *
     * @return Only non empty days whose isEndOfDay() is true.
     */
    public ArrayList<WorkedDay> getWorkedDays() {
        // Days not at end of day are skipped, so getProjects(), getTimeByType() and
        // getTotalDuration() leave them out.
        ArrayList<WorkedDay> result = new ArrayList<>();

        for (WorkedDay day : days) {
            if (day != null && day.isEndOfDay()) {
                result.add(day);
            }
        }
        return result;
    }

    /**
     * Get the first day of the calendar.
     *
     * @return First day of the calendar.
     */
    public Date getFirstDay() {
        return firstDay.getTime();
    }

    /**
     * Returns the date in this format: "dd MMM - dd MMM (yyyy)". e.g.: "23 Oct - 29 Oct (2017)"
     *
     * @return The date of the week in a string format.
     */
    public String getFormattedDate() {
        Log.d("WorkedWeek", String.format("GetDateToStringFormat(): {_calFirstDayWeek.date = %s}", firstDay.getTime().toString()));
        return formatWeekRange(firstDay);
    }

    public Calendar getWeekStart() {
        // Returns a copy so callers cannot move firstDay.
        return (Calendar) firstDay.clone();
    }

    /**
     * Sums {@link WorkedDay#getMoneyEarned()} of the worked days of the week.
     *
     * @return the sum for the week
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
     * Returns the total money earned by the user in the week
     *
     * @return the total money that the user have earned in this week
     */
    public float getTotalAmount() {
        float totalEarned = 0;
        // Reads every filled slot, including days not at end of day.
        for (WorkedDay day : days) {
            if (day != null) {
                totalEarned += day.getMoneyIncomeTotal();
            }
        }
        return totalEarned;
    }

    /**
     * Returns the total pay of the projects of the week
     *
     * @return the total pay of the projects of this week
     */
    public float getTotalPay() {
        float totalEarned = 0;
        for (ActivityRecord wp : getProjects().values()) {
            if (wp != null) {
                // Assumes every value from collectById is a WorkedProject. Any other type throws
                // ClassCastException.
                totalEarned += ((WorkedProject) wp).getPay();
            }
        }
        return totalEarned;
    }


    /**
     * Get the amount of compensation days in the current week
     *
     * @return the amount of compensation days in the current week
     */
    public int countCompensationDays() {
        int compensationDays = 0;
        for (WorkedDay day : days) {
            if (day != null && day.isCompensationDay()) {
                compensationDays++;
            }
        }
        return compensationDays;
    }

    /**
     * Get the amount of festives of the current week
     *
     * @return The amount of festives of the current week
     */
    public int countFestives() {
        int festives = 0;
        for (WorkedDay day : days) {
            if (day != null && day.isFestive()) {
                festives++;
            }
        }
        return festives;
    }

    /**
     * Get the amount of normal days of the current week
     *
     * @return the amount of normal days of the current week
     */
    public int countNormalDays() {
        int normalDays = 0;
        for (WorkedDay day : days) {
            if (day != null && day.isNormalDay()) {
                normalDays++;
            }
        }
        return normalDays;
    }

    /**
     * Get the amount of holidays in the current week
     *
     * @return the amount of holidays in the current week
     */
    public int countHolidays() {
        int holidays = 0;
        for (WorkedDay day : days) {
            if (day != null && day.isHoliday()) {
                holidays++;
            }
        }
        return holidays;
    }

    /**
     * get the week number
     *
     * @return the week number
     */
    public int getWeekNumber() {
        return CalendarHelper.getWeekOfYear(this.firstDay.getTime());
    }

    /**
     * Sums {@link WorkedDay#getTargetTime()} of the worked days of the week
     *
     * @return the sum for the week
     */
    public long getTotalTarget() {
        long targetTime = 0;
        for (WorkedDay wd : getWorkedDays()) {
            targetTime += wd.getTargetTime();
        }
        return targetTime;
    }

    /**
     * Sums {@link WorkedDay#getCompensationTime()} of the worked days of the week
     *
     * @return the sum for the week
     */
    public long getTotalDuration() {
        long hours = 0;
        for (WorkedDay wd : getWorkedDays()) {
            hours += wd.getCompensationTime();
        }
        return hours;
    }

    /*
     * Sum of the coffee time of the added days, in milliseconds
     */
    public long getTotalPaid() {
        return this.totalPaid;
    }

    /**
     * Get the working time of the added days
     *
     * @return the working time of the added days
     */
    public long getTotalTime() {
        return this.totalTime;
    }

    /**
     * Get the year of the week
     *
     * @return the year of the week
     */
    public int getYear() {
        // This is the year of the first day, which can differ from the year of the last day.
        return this.firstDay.get(Calendar.YEAR);
    }

    /**
     * If the current week has some registered entries (a.k.a. WorkedDays object inside)
     *
     * @return if the current week has some registered entries (a.k.a. WorkedDays object inside)
     */
    public boolean hasWorkedDays() {
        boolean hasDays = false;
        if (getWorkedDays().size() > 0) {
            hasDays = true;
        }
        return hasDays;
    }

    /**
     * Return if the week is active or not
     *
     * @return always true
     */
    public boolean isActive() {
        return true;
    }

    /**
     * Calculate which type of week it is according to the categories of its days.
     *
     * @return 1 if there is a normal day or no categorized day, 2 for holidays only,
     * 3 for festives only, 4 for both
     */
    public int getWeekType() {
        boolean hasNormal = false;
        boolean hasHoliday = false;
        boolean hasFestive = false;

        // For each day, normal wins over holiday and holiday over festive. The first normal day
        // ends the scan because nothing can change the result after it.
        for (WorkedDay day : days) {
            if (day != null) {
                if (day.isNormalDay()) {
                    hasNormal = true;
                    break;
                } else if (day.isHoliday()) {
                    hasHoliday = true;
                } else if (day.isFestive()) {
                    hasFestive = true;
                }
            }
        }

        // A week with no categorised day, or with no day at all, reports 1 like a normal week.
        if (hasNormal)
            return 1;
        else if (hasHoliday && !hasFestive)
            return 2;
        else if (hasFestive && !hasHoliday)
            return 3;
        else if (hasFestive && hasHoliday)
            return 4;
        else
            return 1;
    }
}
