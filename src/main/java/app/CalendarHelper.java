/*
 * Static date and time helpers built on java.util.Calendar in the default time zone: day, week,
 * month and year differences, leap-year and same-day tests, the week layout of a month, and HTML
 * or plain-text formatting of durations. Most methods copy a Date into a fresh Calendar, read or
 * shift its fields, and return a number, a Calendar or a string, and none of them modifies a
 * Calendar passed in. The only shared state is the static now field. Every parameter named iMonth
 * uses 1 for January, and the method converts it to Calendar's 0-based month internally.
 */
package app;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarHelper {


    /**
     * Snapshot of the current time shared by the whole class; every method that reads it first
     * replaces it with Calendar.getInstance(), so each read sees the time of that call.
     */
    private static Calendar now = Calendar.getInstance();
    private static final String logTag = "CalendarHelper";

    /**
     * True when both dates share the year and the day of year in the default time zone, whatever
     * the time of day.
     */
    public static boolean isToday(Calendar aCalendar) {
        now = Calendar.getInstance();
        int iCurYear = now.get(Calendar.YEAR);
        int iCurDay = now.get(Calendar.DAY_OF_YEAR);

        int iYear = aCalendar.get(Calendar.YEAR);
        int iDay = aCalendar.get(Calendar.DAY_OF_YEAR);

        if (iYear == iCurYear && iDay == iCurDay) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts calendar month boundaries from date2 to date1 and ignores the day of month; the
     * result is positive when date1 is later and 0 if either date is null.
     */
    public static int getMonthsDifference(Date date1, Date date2) {

        int iMonthDifference = 0;
        if (date1 != null && date2 != null) {

            Calendar calLater = Calendar.getInstance();
            calLater.setTime(date1);
            Calendar calSooner = Calendar.getInstance();
            calSooner.setTime(date2);

            if (calLater.get(Calendar.YEAR) != calSooner.get(Calendar.YEAR)) {
                iMonthDifference = ((calLater.get(Calendar.YEAR) - calSooner.get(Calendar.YEAR)) * 12);
                // Adding whole years of months leaves the month field unchanged, so the later line
                // only needs the month-field difference; for 2020-11 to 2021-03 this gives 12 + (2
                // - 10) = 4.
                calSooner.add(Calendar.MONTH, iMonthDifference);
            }

            iMonthDifference += calLater.get(Calendar.MONTH) - calSooner.get(Calendar.MONTH);
        }


        Log.d(logTag, String.format("getMonthDifferenceBetweenDates() [date:%s]; [date2:%s]; [result=%d]",
                date1, date2, iMonthDifference));
        return iMonthDifference;
    }


    /**
     * Subtracts only the year fields, so 31 December and 1 January of the next year are one year
     * apart; the result is 0 if either date is null.
     */
    public static int getYearsDifference(Date date1, Date date2) {

        int iYearDifference = 0;
        if (date1 != null && date2 != null) {
            Calendar calLater = Calendar.getInstance();
            calLater.setTime(date1);
            Calendar calSooner = Calendar.getInstance();
            calSooner.setTime(date2);

            iYearDifference = calLater.get(Calendar.YEAR) - calSooner.get(Calendar.YEAR);
        }


        Log.d(logTag, String.format("getYearhDifferenceBetweenDates() [date:%s]; [date2:%s]; [result=%d]",
                date1, date2, iYearDifference));
        return iYearDifference;
    }

    public static int getWeekOfYear(Date dDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dDate);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }


    public static int getYear(Date dDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dDate);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Counts weeks from date2 to date1 by first moving date2 into date1's year and then adding the
     * WEEK_OF_YEAR difference; the result is 0 if either date is null.
     */
    public static int getWeeksDifference(Date date1, Date date2) {

        int iWeeksDifference = 0;
        if (date1 != null && date2 != null) {
            Calendar calLater = Calendar.getInstance();
            calLater.setTime(date1);
            Calendar calSooner = Calendar.getInstance();
            calSooner.setTime(date2);

            if (calLater.get(Calendar.YEAR) != calSooner.get(Calendar.YEAR)) {
                iWeeksDifference = ((calLater.get(Calendar.YEAR) - calSooner.get(Calendar.YEAR)) * 52);
                calSooner.add(Calendar.WEEK_OF_YEAR, iWeeksDifference);

                // 52 weeks fall a day or two short of a year, so date2 may still be in the wrong
                // year; this steps one week at a time, counting each step, until the years match.
                int iDir = iWeeksDifference >= 0 ? 1 : -1;

                while (calLater.get(Calendar.YEAR) != calSooner.get(Calendar.YEAR)) {
                    iWeeksDifference += iDir;
                    calSooner.add(Calendar.WEEK_OF_YEAR, iDir);
                }
            }

            iWeeksDifference += calLater.get(Calendar.WEEK_OF_YEAR) - calSooner.get(Calendar.WEEK_OF_YEAR);
        }


        Log.d(logTag, String.format("getWeeksDifferenceBetweenDates() [date:%s]; [date2:%s]; [result=%d]",
                date1, date2, iWeeksDifference));
        return iWeeksDifference;
    }


    public static int getDaysInYear(int iYear) {
        return isLeapYear(iYear) ? 366 : 365;

    }

    /**
     * Counts calendar days from date2 to date1 the same way as the week count: it shifts by 365
     * days per year of difference, steps single days until the years agree, then adds the
     * DAY_OF_YEAR difference.
     */
    public static int getDaysDifference(Date date1, Date date2) {

        int iDayDifference = 0;
        if (date1 != null && date2 != null) {

            Calendar calLater = Calendar.getInstance();
            calLater.setTime(date1);
            Calendar calSooner = Calendar.getInstance();
            calSooner.setTime(date2);

            if (calLater.get(Calendar.YEAR) != calSooner.get(Calendar.YEAR)) {
                iDayDifference = ((calLater.get(Calendar.YEAR) - calSooner.get(Calendar.YEAR)) * 365);
                calSooner.add(Calendar.DAY_OF_YEAR, iDayDifference);

                int iDir = iDayDifference >= 0 ? 1 : -1;

                while (calLater.get(Calendar.YEAR) != calSooner.get(Calendar.YEAR)) {
                    iDayDifference += iDir;
                    calSooner.add(Calendar.DAY_OF_YEAR, iDir);
                }
            }


            // For 2020-12-30 to 2021-01-02, adding 365 days lands on 2021-12-30 (2020 is a leap
            // year), which is already in 2021, and 2 - 364 adds -362, giving 3.
            iDayDifference += calLater.get(Calendar.DAY_OF_YEAR) - calSooner.get(Calendar.DAY_OF_YEAR);
        }


        Log.d(logTag, String.format("getDaysDifferenceBetweenDates() [date:%s]; [date2:%s]; [result=%d]",
                date1, date2, iDayDifference));
        return iDayDifference;
    }

    /**
     * Anchors at 1 February 2000, 00:00:00 local time and adds the offset; an int offset reaches
     * at most about 24.8 days in either direction.
     */
    public static Date getDateFromMillisOffset(int iMillisOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, Calendar.FEBRUARY, 1, 0, 0, 0);
        calendar.add(Calendar.MILLISECOND, iMillisOffset);
        return calendar.getTime();
    }

    public static int getDayOfYear(Date date) {
        Calendar calTmp = Calendar.getInstance();
        calTmp.setTime(date);
        return calTmp.get(Calendar.DAY_OF_YEAR);
    }

    public static float getHourOfDayOfDate(Date date) {
        Calendar calTmp = Calendar.getInstance();
        calTmp.setTime(date);
        return getHourOfDay(calTmp);
    }

    /**
     * Returns hours as a fraction, with minutes as sixtieths and seconds dropped: 14:45:50 gives
     * 14.75.
     */
    public static float getHourOfDay(Calendar calTmp) {
        return calTmp.get(Calendar.HOUR_OF_DAY) + (calTmp.get(Calendar.MINUTE) / 60f);
    }

    /**
     * Day count from calSooner to calLater: the DAY_OF_YEAR difference plus the length of each
     * year from calSooner's year up to, but not including, calLater's. For 30 Dec 2020 to 2 Jan
     * 2021: 2 - 365 = -363, plus 366 for leap year 2020, gives 3.
     */
    public static int getDayOfYearDifference(Calendar calLater, Calendar calSooner) {

        int iDayDifference = calLater.get(Calendar.DAY_OF_YEAR) - calSooner.get(Calendar.DAY_OF_YEAR);
        int iYearDifference = calLater.get(Calendar.YEAR) - calSooner.get(Calendar.YEAR);
        if (iYearDifference > 0) {
            // Works on clones, so the arguments stay unchanged while the year is advanced.
            Calendar calSoonerTmp = (Calendar) (iYearDifference > 0 ? calSooner.clone() : calLater.clone());
            Calendar calLaterTmp = (Calendar) (iYearDifference > 0 ? calLater.clone() : calSooner.clone());
            while (calSoonerTmp.get(Calendar.YEAR) != calLaterTmp.get(Calendar.YEAR)) {
                iDayDifference += isLeapYear(calSoonerTmp.get(Calendar.YEAR)) ? 366 : 365;
                calSoonerTmp.add(Calendar.YEAR, 1);
            }
        }
        return iDayDifference;
    }

    /**
     * Counts how often the weekday iWeekStartDay (a Calendar.DAY_OF_WEEK value) occurs in month
     * iMonth of iYear. It starts at the first occurrence and steps one week at a time until the
     * month changes. A 31-day month that starts on a Wednesday has Mondays on the 6th, 13th, 20th
     * and 27th, so MONDAY gives 4.
     */
    public static int getNumberOfWeeksInMonth(int iYear, int iMonth, int iWeekStartDay) {

        Log.d(logTag, String.format("getNumberWeeksOfMonth() [iYear=%d, iMonth=%d]",
                iYear, iMonth));

        Calendar calFirstWeekday = getFirstWeekdayOfMonthStart(iYear, iMonth, iWeekStartDay);

        int iCount = 0;
        while (calFirstWeekday.get(Calendar.MONTH) == iMonth - 1) {
            calFirstWeekday.add(Calendar.DAY_OF_YEAR, 7);
            iCount++;
        }

        Log.d(logTag, String.format("getNumberWeeksOfMonth() [result=%d]", iCount));
        return iCount;
    }

    public static int getDayNumberInWeek(Date date, int iFirstWeekday) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        //calculate the DOW number where the start day of week is 1st
        int iDayOfWeekNumber = (cal.get(Calendar.DAY_OF_WEEK) - iFirstWeekday) + 1;
        // Wraps days that come before the week start into the end of the week: with MONDAY (2) as
        // the first day, a Sunday (1) gives 0 and becomes 7.
        if (iDayOfWeekNumber < 1) {
            iDayOfWeekNumber += 7;
        }
        Log.d(logTag, String.format("getDayNumberInWeek() date=%s. Result = %d", date.toString(), iDayOfWeekNumber));
        return iDayOfWeekNumber;

    }

    /**
     * Gregorian rule: a year divisible by 400 is leap, else one divisible by 100 is not, else one
     * divisible by 4 is; 2000 is leap, 1900 is not.
     */
    public static boolean isLeapYear(int iYear) {

        if ((iYear % 400) == 0) {
            return true;
        } else if ((iYear % 100) == 0) {
            return false;
        } else {
            return ((iYear % 4) == 0);
        }
    }

    public static boolean isDifferentDay(Calendar cal1, Calendar cal2) {
        int i1YearDay = cal1.get(Calendar.YEAR);
        int i2YearDay = cal2.get(Calendar.YEAR);

        int i1DayDay = cal1.get(Calendar.DAY_OF_YEAR);
        int i2DayDay = cal2.get(Calendar.DAY_OF_YEAR);

        if (i1YearDay != i2YearDay || i1DayDay != i2DayDay) {
            return true;
        }
        return false;
    }

    /**
     * Inverse of getDayNumberInWeek: goes to the week-start day of the current week, adds
     * iDayNumber - 1 days and returns the resulting Calendar.DAY_OF_WEEK; start MONDAY (2) with
     * day 7 gives SUNDAY (1).
     */
    public static int getWeekDayOffset(int iStartDayNumber, int iDayNumber) {
        Calendar calDay = Calendar.getInstance();
        calDay.setFirstDayOfWeek(iStartDayNumber);
        calDay.set(Calendar.DAY_OF_WEEK, iStartDayNumber);
        calDay.add(Calendar.DAY_OF_YEAR, iDayNumber - 1);
        return calDay.get(Calendar.DAY_OF_WEEK);
    }


    public static int getDayOfWeek(Date date) {
        Calendar calFirstDay = Calendar.getInstance();
        calFirstDay.setTime(date);
        return calFirstDay.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Absolute duration in whole minutes with an HTML superscript M; adding one second before the
     * integer division lets 59,000 ms show as 1 rather than 0, while 119,000 ms shows 2.
     */
    public static String formatMinutes(long lMilis) {
        lMilis = lMilis < 0 ? lMilis * - 1 : lMilis;
        int iMinutes;
        lMilis += 1000;

        iMinutes =  Math.round(lMilis / (1000L * 60L));
        return String.format(Locale.getDefault(),"%d<small><sup>M</sup></small>", iMinutes);
    }

    /**
     * Plain-text form of formatMinutes with an m suffix, using the same one-second lift and
     * truncation.
     */
    public static String formatMinutesSuffix(long lMili) {
        lMili = lMili < 0 ? lMili * - 1 : lMili;
        lMili += 1000;

        int iMinutes = Math.round(lMili / (1000L * 60L));
        return iMinutes + "m";
    }

    /**
     * Formats the absolute duration as prefix, hours and zero-padded minutes with HTML
     * superscripts, followed by the suffix, and parses it with Html.fromHtml into a Spanned;
     * 5,398,000 ms plus 2 s is 5,400,000 ms, which gives 1 H 30 M.
     */
    public static Spanned formatLabeledDurationHtml(long lDuration, String sSuffix, String sPrefix) {
        lDuration = lDuration < 0 ? lDuration * - 1 : lDuration;
        int iHours;
        int iMinutes;

        lDuration += 2000; //add 2 seconds before truncating to whole minutes
        iHours = (int)(lDuration / (1000L * 60L * 60L));
        iMinutes = (int) (lDuration / (1000L * 60L)) - iHours * 60;

        return Html.fromHtml(String.format(Locale.getDefault(),"%s: %d<small><sup>H</sup></small> %02d<small><sup>M</sup></small><small>%s</small>"
                , sPrefix, iHours, iMinutes, sSuffix));

    }

    /**
     * Same as formatLabeledDurationHtml but without a prefix, with the label following the
     * minutes.
     */
    public static Spanned formatDurationWithLabel(long lDuration, String sLabel) {
        lDuration = lDuration < 0 ? lDuration * - 1 : lDuration;
        int iHours;
        int iMinutes;

        lDuration += 2000; //add 2 seconds before truncating to whole minutes
        iHours = (int)(lDuration / (1000L * 60L * 60L));
        iMinutes = (int) (lDuration / (1000L * 60L)) - iHours * 60;

        return Html.fromHtml(String.format(Locale.getDefault(),"%d<small><sup>H</sup></small> %02d<small><sup>M</sup></small><small>%s</small>"
                , iHours, iMinutes, sLabel));

    }

    /**
     * Hours, zero-padded minutes and zero-padded seconds of the absolute duration, truncated to
     * whole seconds with no rounding; 3,725,999 ms gives 1 H 02 M 05 S.
     */
    public static Spanned formatDurationHtml(long lDuration) {
        lDuration = lDuration < 0 ? lDuration * - 1 : lDuration;
        int iHours;
        int iMinutes;
        int iSeconds;

        lDuration = (int) (lDuration / 1000);
        iHours = (int) (lDuration / 3600);
        iMinutes = (int) (lDuration / 60) - iHours * 60;
        iSeconds = (int) (lDuration % 60);

        return Html.fromHtml(String.format(Locale.getDefault(),"%d<small><sup>H</sup></small> %02d<small><sup>M</sup></small>%02d<small><sup>S</sup></small>"
                , iHours, iMinutes, iSeconds));

    }

    /**
     * True only for a calendar day later than today; any time today counts as not in the future.
     */
    public static boolean isDayInFuture(Calendar calectedDay) {
        int iYear = calectedDay.get(Calendar.YEAR);
        int iDayOfYear = calectedDay.get(Calendar.DAY_OF_YEAR);
        return isDateInFuture(iYear, iDayOfYear);
    }

    public static boolean isTimeOfDayInFuture(Calendar calectedDate) {
        int iHourOfDay = calectedDate.get(Calendar.HOUR_OF_DAY);
        int iMinute = calectedDate.get(Calendar.MINUTE);
        return isTimeInFuture(iHourOfDay, iMinute);
    }

    public static boolean isTimeOfDayInFutureDate(Date date) {

        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return isTimeOfDayInFuture(cal);
        }
        return false;
    }

    /**
     * Compares only hour and minute with the current clock and ignores the date, so a time within
     * the current minute is not in the future.
     */
    public static boolean isTimeInFuture(int iHourOfDay, int iMinute) {
        now = Calendar.getInstance();
        int iCurHour = now.get(Calendar.HOUR_OF_DAY);
        int iCurMinute = now.get(Calendar.MINUTE);


        if (iHourOfDay > iCurHour) {
            return true;
        } else if (iHourOfDay == iCurHour) {
            return iMinute > iCurMinute;
        } else {
            return false;
        }
    }

    // compares against the current date, refreshing the stored "now"
    public static boolean isDateInFuture(int iYear, int iDayOfYear) {
        now = Calendar.getInstance();
        int iCurYear = now.get(Calendar.YEAR);
        int iCurDay = now.get(Calendar.DAY_OF_YEAR);

        if (iYear > iCurYear) {
            return true;
        } else if (iYear == iCurYear) {
            return iDayOfYear > iCurDay;
        } else {
            return false;
        }
    }

    /**
     * Returns midnight at the start of the same local day, with seconds and milliseconds cleared
     * as well.
     */
    public static Date truncateToDay(Date dDate) {
        Calendar date = Calendar.getInstance();
        date.setTime(dDate);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTime();
    }

    public static boolean isTodayDate(Date cDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(cDate);
        return isToday(cal);
    }


    /**
     * False for any date on a later day; otherwise true only if more than exactly 24 hours have
     * passed, so a later time today also gives false through a negative duration.
     */
    public static boolean isOlderThanOneDay(Date dDate) {

        Calendar calDate = Calendar.getInstance();
        calDate.setTime(dDate);
        if (isDayInFuture(calDate)) {
            return false;
        }

        now = Calendar.getInstance();
        long lDuration = now.getTimeInMillis() - calDate.getTimeInMillis();

        if (lDuration > (1000L * 60L * 60L * 24L) ){
            return true;
        }
        return false;

    }

    /**
     * Saturday and Sunday count as the weekend whatever the locale's first day of week is.
     */
    public static boolean isWeekend(Calendar calendar) {
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        return i == Calendar.SATURDAY || i == Calendar.SUNDAY;
    }

    public static boolean isDifferentDay(Date dDate1, Date dDate2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(dDate1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(dDate2);
        return isDifferentDay(cal1, cal2);
    }

    public static boolean isSameDay(Date dDate1, Date dDate2) {
        return !isDifferentDay(dDate1, dDate2);
    }

    // true when the second date falls on a later day than the first
    public static boolean isLaterDay(Date dBase, Date dDate) {
        // Truncating both dates to midnight ignores the time of day, so 01:00 after 23:00 on the
        // same day gives false.
        return truncateToDay(dDate).after(truncateToDay(dBase));
    }

    public static float getCurrentHourOfDay() {
        now = Calendar.getInstance(); // creates calendar
        return getHourOfDay(now);
    }

    /**
     * Local wall-clock milliseconds since midnight: the zone offset valid at that instant,
     * daylight saving included, is added to the UTC millis before taking the remainder of a day.
     * At UTC+2, 10:00 UTC gives 43,200,000 (12:00).
     */
    public static long getTimeOfDayMillis(Calendar calendar) {
        TimeZone tz = calendar.getTimeZone();
        long lMillis = calendar.getTimeInMillis();
        return (lMillis + tz.getOffset(lMillis)) % 86400000L;
    }

    /**
     * Remainder of the difference after whole days; Java's % keeps the sign of the difference, so
     * an earlier calendar gives a negative value.
     */
    public static long getMillisModDay(Calendar calendar, Calendar reference) {
        return (calendar.getTimeInMillis() - reference.getTimeInMillis()) % 86400000L;
    }

    /**
     * Splits fractional hours into an hour and rounded minutes and wraps hours past 24: 25.5 gives
     * 1:30.
     */
    public static String formatHourMinute(float fHours) {
        int iHour = (int) fHours;
        int iMinutes = Math.round((fHours - iHour) * 60);
        return String.format(Locale.getDefault(),"%d:%02d", iHour % 24, iMinutes);
    }

    /**
     * Builds today's date at the given time of day; 45,000,000 ms is 750 minutes, so the result is
     * 12:30:00.
     */
    public static Calendar timeToCalendar(int iMillisecondsOfDay) {
        int iMin = iMillisecondsOfDay / (1000 * 60);

        int iTimeMinute = iMin % 60;
        int iTimeHour = iMin / 60;

        Calendar calendar = Calendar.getInstance(); // creates calendar
        calendar.set(Calendar.HOUR_OF_DAY, iTimeHour); // sets hour in 24 hour format
        calendar.set(Calendar.MINUTE, iTimeMinute);       // sets minute in hour
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }


    /**
     * Returns the first day of month iMonth that falls on iFirstWeekday, found by stepping forward
     * from the 1st, so it always lies within the first seven days. iFirstWeekday must be a
     * Calendar.SUNDAY to SATURDAY value for the loop to end.
     */
    public static Calendar getFirstWeekdayOfMonthStart(int iYear, int iMonth, int iFirstWeekday) {

        Calendar calFirstWeekday = Calendar.getInstance();
        //reset the calendar to the 1st day of the month we are looking for
        calFirstWeekday.set(iYear, iMonth - 1, 1);

        while (calFirstWeekday.get(Calendar.DAY_OF_WEEK) != iFirstWeekday) {
            calFirstWeekday.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calFirstWeekday;
    }

    /**
     * Week iWeek counts from 1 at the month's first iFirstDayOfWeek; each later week adds 7 days,
     * which can run past the end of the month.
     */
    public static Calendar getDateOfWeekInMonth(int iYear, int iMonth, int iWeek, int iFirstDayOfWeek) {

        Calendar cal = getFirstWeekdayOfMonthStart(iYear, iMonth, iFirstDayOfWeek);
        cal.setFirstDayOfWeek(iFirstDayOfWeek);
        cal.add(Calendar.DAY_OF_YEAR, (iWeek - 1) * 7);

        return cal;
    }

    public static Calendar createCalendar(int iYear, int iDayOfYear, int iHourOfDay, int iMinute, int iSecond) {
        Calendar cal = Calendar.getInstance(); // creates calendar
        cal.set(Calendar.YEAR, iYear);
        cal.set(Calendar.DAY_OF_YEAR, iDayOfYear);
        cal.set(Calendar.HOUR_OF_DAY, iHourOfDay); // sets hour in 24 hour format
        cal.set(Calendar.MINUTE, iMinute);
        cal.set(Calendar.SECOND, iSecond);
        return cal;
    }

    public static Calendar getLastDayOfMonth(int iYear, int iMonth) {

        Calendar calDay = Calendar.getInstance();
        // iMonth is 1-based, so read as a 0-based month it names the following month; the 1st of
        // that month minus one day is the day wanted. (2024, 2) gives 1 March minus one day, 29
        // February, and month 12 rolls over into the next January.
        calDay.set(iYear, iMonth, 1);
        calDay.add(Calendar.DAY_OF_YEAR, -1);
        return calDay;
    }

    /**
     * Returns the first Monday-to-Friday day of the month: a 1st on Sunday moves one day, a 1st on
     * Saturday moves two, and any other day stays.
     */
    public static Calendar getFirstWeekdayOfMonth(int iYear, int iMonth, int iWeekStartDay) {
        Calendar calFirstDay = Calendar.getInstance();
        calFirstDay.setFirstDayOfWeek(iWeekStartDay);
        calFirstDay.set(Calendar.YEAR, iYear);
        calFirstDay.set(Calendar.MONTH, iMonth - 1);
        calFirstDay.set(Calendar.DAY_OF_MONTH, 1);
        int iDayOfWeekNumber = calFirstDay.get(Calendar.DAY_OF_WEEK);
        switch (iDayOfWeekNumber) {
            case Calendar.SUNDAY: {
                calFirstDay.add(Calendar.DAY_OF_MONTH, 1);
                break;
            }
            case Calendar.SATURDAY: {
                calFirstDay.add(Calendar.DAY_OF_MONTH, 2);
                break;
            }

        }
        return calFirstDay;
    }

    // steps back from the given date until it falls on the given day of week
    public static Calendar getPreviousDayOfWeek(Date date, int iFirstWeekday) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        // A date already on that weekday is returned as it is, so the loop steps back at most six
        // days.
        while (calStart.get(Calendar.DAY_OF_WEEK) != iFirstWeekday) {
            calStart.add(Calendar.DAY_OF_YEAR, -1);
        }
        return calStart;
    }

    /**
     * Sets 31 December of iYear by its day-of-year number and keeps the current time of day.
     */
    public static Calendar getLastDayOfYear(int iYear) {

        Log.d(logTag, String.format("getLastDayOfYear() [iYear=%d]",
                iYear));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, iYear);

        calendar.set(Calendar.DAY_OF_YEAR, isLeapYear(iYear) ? 366 : 365);
        return calendar;
    }

    public static Calendar getFirstDayOfMonth(int iYear, int iMonth) {
        Calendar calFirstDay = Calendar.getInstance();
        calFirstDay.set(iYear, iMonth - 1, 1);
        return calFirstDay;
    }

    public static String getMonthShortName(int iMonth) {
        Calendar calMonth = Calendar.getInstance();
        // Setting day 1 before the month keeps a current date such as 31 January from rolling into
        // March when the month becomes February.
        calMonth.set(Calendar.DAY_OF_MONTH, 1);
        calMonth.set(Calendar.MONTH, iMonth - 1);
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(calMonth.getTime());
    }

    /**
     * Absolute duration in hours with an HTML superscript H: one decimal below 100 hours
     * (360,000,000 ms) and none from there on; 5,399,000 ms plus 1 s gives 1.5.
     */
    public static String formatHours(long lMilis) {

        lMilis = lMilis < 0 ? lMilis * - 1 : lMilis;

        DecimalFormat formatDecimal1;
        lMilis += 1000; //add 1 second before converting to hours

        if (lMilis >= 360000L * 1000L) { //over 100 hours
            formatDecimal1 = new DecimalFormat("#,###,###,##0");
        } else {
            formatDecimal1 = new DecimalFormat("#,###,###,##0.0");
        }
        return String.format(Locale.getDefault(),"%s<small><sup>H</sup></small>", formatDecimal1.format(lMilis / (1000.0 * 60.0 * 60.0)));
    }

    /**
     * Same rules as formatHours, ending in a plain h instead of HTML.
     */
    public static String formatHoursSuffix(long lMilis) {
        lMilis = lMilis < 0 ? lMilis * - 1 : lMilis;
        DecimalFormat formatDecimal1;
        lMilis += 1000;

        if (lMilis >= 360000L * 1000L) { //over 100 hours
            formatDecimal1 = new DecimalFormat("#,###,###,##0");
        } else {
            formatDecimal1 = new DecimalFormat("#,###,###,##0.0");
        }
        return String.format("%sh", formatDecimal1.format(lMilis / (1000.0 * 60.0 * 60.0)));
    }

    /**
     * Plain-text hours and minutes computed like formatLabeledDurationHtml; 5,398,000 ms gives 1h
     * 30m.
     */
    public static String formatHoursMinutes(long lDuration) {
        lDuration = lDuration < 0 ? lDuration * - 1 : lDuration;

        int iHours;
        int iMinutes;

        lDuration += 2000; //add 2 seconds before truncating to whole minutes
        iHours = (int)(lDuration / (1000L * 60L * 60L));
        iMinutes = (int) (lDuration / (1000L * 60L)) - iHours * 60;

        return String.format(Locale.getDefault(),"%dh %02dm", iHours, iMinutes);
    }

    /**
     * Returns the hour of dToday as a fraction, shifted by 24 when the two dates fall on different
     * days: dToday at 23:30 the day before dLaterDate gives 23.5 - 24 = -0.5.
     */
    public static float getWrappedHourDifference(Date dToday, Date dLaterDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dToday);

        float fHour = cal.get(Calendar.HOUR_OF_DAY) + (cal.get(Calendar.MINUTE) / 60f);

        //on different days, shift the hour by a full day towards the other date
        if (isDifferentDay(dToday, dLaterDate)) {
            return fHour + (dToday.compareTo(dLaterDate) > 0 ? 24 : -24);
        }

        return fHour;
    }
}
