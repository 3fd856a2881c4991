/*
 * Keeps the app's worked days in memory as one shared store, keyed by a day index that gives every
 * year 366 slots, and builds week, month and year summaries, averages and estimates from them.
 * Days come in through addWorkedDay, from the XML data file, the day table or callers, which also
 * keeps a running time total, the set of years with data and a most-recent list of comments.
 * Persistence goes through DayTable and the other managers in a fixed order of load and save
 * steps. Three notifiers tell observers of changes, and the async loads hand their work to
 * CallableTask with a result handler.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.CalendarHelper;
import app.CallableTask;
import app.ChangeNotifier;
import app.FileCopier;
import app.ResultCallback2;
import app.report.DialogHelper;
import app.zalmetec.ZalmeTecManager;
import app.model.UserAction;
import app.model.WorkedDay;
import app.model.WorkedMonth;
import app.model.WorkedWeek;
import app.model.WorkedYear;
import app.reports.ThemeSelectorFragment;
import app.theme.ThemeUtil;
import app.midavo.MidaVoManager;
import app.worktime.db.DayTable;
import jaldanor.bralelio.detect.BraleLioManager;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Singleton: all state lives in instance fields, so every caller shares one set of days, observers
 * and flags.
 */
public class WorkedTimeStore {
    private static final String TAG = "z";

    /**
     * Starts false and, within this class, is only read, through isLoaded.
     */
    boolean loaded;

    /**
     * Created lazily by getInstance, which checks again inside a lock on the class so concurrent
     * first calls build only one store.
     */
    private static WorkedTimeStore instance = null;

    // Base year to calculate integer day
    private final int baseYear = 1900; // dayNumber = 1 -> Jan 1 1900

    // For calculate day number
    private final int daysPerYear = 366;

    // Datas
    private long totalWorkedTime;

    /**
     * Day index (see dayIndex) to day. A synchronized map makes single calls atomic, and every
     * iteration here first copies keys or values while holding the map's lock.
     */
    final Map<Integer, WorkedDay> workedDays;

    /**
     * Years that have received a day through addWorkedDay, each mapped to true; only clearAll
     * empties it, so a reload that clears the days keeps the old years.
     */
    final Map<Integer, Boolean> yearsWithData;

    private final int maxRecentItems = 9;
    /**
     * Most-recent-first comment texts, capped at maxRecentItems by addRecentItem.
     */
    private final List<String> recentItems;

    public static WorkedTimeStore getInstance() {
        if (instance == null) {
            synchronized (WorkedTimeStore.class) {
                if (instance == null) {
                    instance = new WorkedTimeStore();
                }
            }
        }
        return instance;
    }

    /**
     * Each collection is a synchronized view so single operations from different threads do not
     * interleave.
     */
    private WorkedTimeStore() {
        loaded = false;
        totalWorkedTime = 0;
        workedDays = Collections.synchronizedMap(new LinkedHashMap<Integer, WorkedDay>());
        yearsWithData = Collections.synchronizedMap(new LinkedHashMap<Integer, Boolean>());
        recentItems = Collections.synchronizedList(new ArrayList<String>());
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Stores a day at its index, replacing any day already there; days outside 1..366 or in a year
     * at or before 1900 are rejected with false. On replace the old day's coffee time is taken out
     * of totalWorkedTime before the new one's is added, so the total stays the sum over stored
     * days: replacing a day of 300 with one of 500 raises it by 200.
     */
    boolean addWorkedDay(WorkedDay ewWd) {
        int iNumDay = ewWd.getDayOfYear();
        int iYear = ewWd.getYear();

        if ((iNumDay < 1) || (iNumDay > 366) || (iYear <= baseYear)) {
            Log.w(TAG, String.format("AddWorkedDay(): NOT Added due iYear=%d or iNumDay=%d", iYear, iNumDay));
            return false;
        }

        int iIndex = dayIndex(iYear, iNumDay);

        WorkedDay ewWdToRemove = workedDays.get(iIndex);

        // Substract "working" time for day to remove
        if (null != ewWdToRemove) {
            totalWorkedTime -= ewWdToRemove.getCoffeeTime();
        }

        workedDays.put(iIndex, ewWd);

        totalWorkedTime += ewWd.getCoffeeTime();

        yearsWithData.put(iYear, true);

        // The day's own comment and each action's comment feed the recent list; null or empty ones
        // are ignored there.
        addRecentItem(ewWd.getComment());
        List<UserAction> actions = ewWd.getActions();
        for (int i = 0, n = actions.size(); i < n; i++) {
            addRecentItem(actions.get(i).getComment());
        }

        // If days changes, notify for update summary and views
        if (null != ewWdToRemove) {
            // Summary observers hear of the change only when the replaced day was pending; a first
            // insert or a non-pending replacement sends nothing.
            if (ewWdToRemove.isPendingDay()) {
                summaryObservers.setChanged();
                summaryObservers.notifyObservers();
            }
        }

        return true;
    }

    // Return total number of worked days
    public int getWorkedDayCount() {
        return workedDays.size();
    }

    // ------------------------------
    public WorkedMonth getWorkedMonth3(int iYear, int iMonth) {
        Log.d(TAG, String.format("getWorkedMonth() [iYear=%d, iMonth=%d]", iYear, iMonth));

        // Months are 1-based here; anything outside 1..12 returns null rather than an empty month.
        if ((iMonth < 1) || (iMonth > 12))
            return null;

        WorkedMonth ewMonth = new WorkedMonth(iYear, iMonth);

        Calendar cFirstDay = CalendarHelper.getFirstDayOfMonth(iYear, iMonth);
        Calendar cLastDay = CalendarHelper.getLastDayOfMonth(iYear, iMonth);

        int iFirstDay = cFirstDay.get(Calendar.DAY_OF_YEAR);
        int iLastDay = cLastDay.get(Calendar.DAY_OF_YEAR);

        // Both ends are in the same year, so the index range is contiguous and covers exactly the
        // month's days.
        int iDayIni = dayIndex(iYear, iFirstDay);
        int iDayEnd = dayIndex(iYear, iLastDay);

        for (int i = iDayIni; i < iDayEnd + 1; i++) {
            WorkedDay ewWorkedDay = workedDays.get(i);
            // Only finished days with content count; indexes without a stored day are skipped.
            if ((ewWorkedDay != null) && (!ewWorkedDay.isEmptyNormal()) && ewWorkedDay.isEndOfDay()) {
                ewMonth.addWorkedDay(ewWorkedDay);
            }
        }

        return ewMonth;
    }

    // ---------------------------------------------------------------------------------------------
    public WorkedYear getWorkedYear(int iYear) {
        Log.d(TAG, String.format("getWorkedMonth() [iYear=%d]", iYear));

        WorkedYear ewYear = new WorkedYear(iYear);

        // Years at or before the base year can't hold stored days, so an empty summary is returned
        // without scanning.
        if (iYear <= baseYear) {
            return ewYear;
        }

        Calendar cLastDay = CalendarHelper.getLastDayOfYear(iYear);

        int iLastDay = cLastDay.get(Calendar.DAY_OF_YEAR);

        int iDayIni = dayIndex(iYear, 1);
        int iDayEnd = dayIndex(iYear, iLastDay);
        for (int i = iDayIni; i < iDayEnd + 1; i++) {
            WorkedDay ewWorkedDay = workedDays.get(i);
            // Unlike the month and week scans, empty normal days are not filtered out here.
            if ((ewWorkedDay != null) && ewWorkedDay.isEndOfDay()) {
                ewYear.addWorkedDay(ewWorkedDay);
            }
        }

        return ewYear;
    }

    // Average worked time per completed day
    public long getAverageTime() {
        // Divides the running total over all stored days by the number of normal days; with none
        // it returns 0 instead of dividing by zero.
        int iCount = countCompleted();
        if (iCount > 0)
            return (totalWorkedTime / iCount);
        else
            return 0;
    }

    // Get completed worked days
    public int countCompleted() {
        int iCompleted = 0;
        List<Integer> indexes;
        // Iterating a synchronized map needs its lock; copying the keys under it keeps the lock
        // short, and the later get may return null if a day was removed meanwhile.
        synchronized (workedDays) {
            indexes = new ArrayList<>(workedDays.keySet());
        }
        for (Integer i : indexes) {
            WorkedDay ewWD = workedDays.get(i);
            if ((ewWD != null) && ewWD.isNormalDay()) {
                iCompleted++;
            }
        }
        return iCompleted;
    }

    // Dates
    public Calendar getTimeEstimated() {
        Log.d(TAG, "getTimeEstimated()");

        long average = 0;
        long time;

        Calendar cActualDate = Calendar.getInstance(); // Default is system current date

        int timesAligned = 0;

        // Walks back from today's index one slot at a time until nine days with a positive start
        // are found or index 0 is passed; empty slots, including the unused 366th slot of common
        // years, are skipped.
        int dayFrom = dayIndex(cActualDate.get(Calendar.YEAR), cActualDate.get(Calendar.DAY_OF_YEAR));
        for (int i = dayFrom; ((i >= 0) && (timesAligned < 9)); i--) {
            WorkedDay day = workedDays.get(i);
            if (day != null) {
                time = day.getStartMillis();
                if (time > 0) {
                    timesAligned++;
                    average += time;
                }
            }
        }

        // The result is tomorrow at 00:00:00 plus the averaged start value; with no usable start
        // it falls back to noon, giving tomorrow 12:00:00.
        cActualDate.add(Calendar.DAY_OF_YEAR, 1);
        cActualDate.set(Calendar.HOUR_OF_DAY, 0);
        cActualDate.set(Calendar.MINUTE, 0);
        cActualDate.set(Calendar.SECOND, 0);

        // Avg in hours, minutes and seconds
        if (timesAligned > 0) {
            average = average / timesAligned;
        } else {
            average = 43200000; // 12:00:00.000
        }

        cActualDate.add(Calendar.MILLISECOND, (int) average);

        return cActualDate;
    }

    // Count worked days after the given date, going back from the latest worked day.
    public int countWorkedDays(Calendar calendar) {

        // A null bound counts every stored day.
        if (calendar == null) {
            return getWorkedDayCount();
        }

        WorkedDay latestWD = getLatestWorkedDay();
        Calendar workedDayCalendar;
        // Counting starts at the latest stored day, or now when the store is empty, and steps back
        // one calendar day per pass while still after the bound; each pass asks getWorkedDay and
        // counts dates that resolve to a day.
        if (latestWD != null) {
            workedDayCalendar = latestWD.getDateCalendar();
        } else {
            workedDayCalendar = Calendar.getInstance();
        }

        int count = 0;

        while (null != workedDayCalendar &&
                workedDayCalendar.after(calendar)) {

            WorkedDay wd = getWorkedDay(workedDayCalendar.getTime());
            if (wd != null) {
                count++;
            }

            workedDayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        return count;
    }

    /**
     * Runs the side effects of a user action in order: summary refresh, notification cleanup, the
     * service helper (started unless the action ends the day) and alarm rescheduling.
     */
    public void onWorkedDayChanged(Context context, UserAction action) {
        // Notify who has subscribe to changes
        summaryObservers.setChanged();
        summaryObservers.notifyObservers();

        UserAction.ActionType actionType = action.getActionType();
        // Working and end-of-day actions clear notifications 2, 3 and 4; end of day also clears 1.
        if (UserAction.ActionType.working == actionType ||
                UserAction.ActionType.endDay == actionType) {
            // Cancel notifications
            NotificationHelper.getInstance().cancelNotification(context, 2);
            NotificationHelper.getInstance().cancelNotification(context, 3);
            NotificationHelper.getInstance().cancelNotification(context, 4);
        }

        if (UserAction.ActionType.endDay == actionType) {
            NotificationHelper.getInstance().cancelNotification(context, 1);
        }

        // Start and set WiFi Service
        DialogHelper.startWifiServiceOrNotify(context, action, UserAction.ActionType.endDay != actionType);

        // Set next wakeup
        AlarmsManager.getInstance().updateAlarms(context);
    }

    // ---------------------------------------------------------------------------------------------
    public WorkedDay getWorkedDay(Date date) {

        // A null date means now.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }

        int index = dayIndex(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
        boolean todayCheckNeeded = (date == null || CalendarHelper.isTodayDate(date));
        // The hour comes from the given date, so a past date with an early time passes this test
        // but still fails the today test above.
        boolean timeCheckNeeded = (calendar.get(Calendar.HOUR_OF_DAY) < 10);

        WorkedDay wd = workedDays.get(index);
        boolean blankNeeded = (wd == null || wd.isBlankDay());

        // Before 10:00 today, a late day from yesterday is used instead of a missing or blank one
        WorkedDay previousDayWD = null;
        // Day number minus one wraps through dayIndex, so on January 1 this looks up the previous
        // year's last day.
        if (blankNeeded && todayCheckNeeded && timeCheckNeeded) {
            previousDayWD = workedDays.get(dayIndex(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR) - 1));
        }

        // Yesterday's day is returned only when today's slot is missing or blank, the date is
        // today, the hour is before 10 and yesterday's day is a late day; otherwise today's slot
        // is returned, which may be null.
        return (!blankNeeded ||
                (previousDayWD == null || !previousDayWD.isLateDay())) ? wd : previousDayWD;
    }

    // ---------------------------------------------------------------------------------------------
    public WorkedDay getTodayWorkedDay(Observer obs) {
        // Goes through addSummaryObserver, which removes an earlier registration of the same
        // observer before adding it.
        if (null != obs) {
            addSummaryObserver(obs);
        }

        return getWorkedDay(new Date());
    }

    // ------------------------------
    public WorkedWeek getWorkedWeek(Date dtWeekOf) {
        Log.d(TAG, String.format("getWorkedWeek() [date=%s]", dtWeekOf.toString()));

        WorkedWeek ewWeek = new WorkedWeek(dtWeekOf);

        Calendar cFirstDay = ewWeek.getWeekStart();

        int iYear = cFirstDay.get(Calendar.YEAR);
        int iDayIni = cFirstDay.get(Calendar.DAY_OF_YEAR);
        // Seven day numbers from the week start; a week crossing the year end gives numbers past
        // the year's length, which dayIndex moves into the next year.
        int iDayEnd = iDayIni + 6;

        for (int iCurDay = iDayIni; iCurDay < iDayEnd + 1; iCurDay++) {
            int iIndex = dayIndex(iYear, iCurDay);
            WorkedDay ewWorkedDay = workedDays.get(iIndex);
            if ((ewWorkedDay != null) && (!ewWorkedDay.isEmptyNormal()) && ewWorkedDay.isEndOfDay()) {
                ewWeek.addWorkedDay(ewWorkedDay);
            }
        }

        return ewWeek;
    }

    /**
     * Empties in-memory days, total, years and recent items and clears ProjectManager; the loaded
     * flag, the data file and the database are left alone, and no observer is notified.
     */
    public void clearAll() {
        totalWorkedTime = 0;
        workedDays.clear();
        yearsWithData.clear();
        recentItems.clear();
        ProjectManager.getInstance().clearAll();
    }

    /**
     * Loads each manager only if it is not loaded yet, then reads a single day from the day table:
     * today's, or yesterday's when today has none. Returns true whenever it completes; failures
     * surface as exceptions.
     */
    public boolean loadFromSources(Context context) throws Exception {
        if (!ProjectManager.getInstance().isLoaded()) {
            ProjectManager.getInstance().loadFromStorage(context);
        }

        if (!BraleLioManager.getInstance().isLoaded()) {
            BraleLioManager.getInstance().load(context);
        }

        if (!MidaVoManager.getInstance().isLoaded()) {
            MidaVoManager.getInstance().loadZones(context);
        }

        DayTable dayTable = new DayTable(context, null);
        dayTable.openReadable();

        Calendar today = Calendar.getInstance();
        WorkedDay todayWorked = dayTable.getWorkedDay(today.getTime());
        if (null == todayWorked) {
            // Try to load yesterday as last.
            today.add(Calendar.DAY_OF_YEAR, -1);
            todayWorked = dayTable.getWorkedDay(today.getTime());
        }

        dayTable.close();

        if (null != todayWorked) {
            // Goes through addWorkedDay so the total, years and recent items update like any other
            // insert.
            addWorkedDay(todayWorked);
        }

        return true;
    }

    public WorkedMonth getWorkedMonthOf(Date dtDateOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTime(dtDateOfWeek);

        // Calendar months are 0-based, while getWorkedMonth3 expects 1..12.
        return getWorkedMonth3(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    public WorkedYear getWorkedYearOf(Date dtDateOfWeek) {
        Log.d(TAG, String.format("getWorkedMonth() [date=%s]", dtDateOfWeek.toString()));

        return getWorkedYear(CalendarHelper.getYear(dtDateOfWeek));
    }

    // Dates between dtDateIni and dtDateEnd
    public List<WorkedDay> getWorkedDays(Date dtDateIni, Date dtDateEnd) {
        // Both ends are inclusive, but the walk keeps dtDateIni's time of day: with a start at
        // 10:00 and an end at 09:00 two days later, the last date is reached at 10:00, which is
        // after the end, so it is left out. Days without an entry are skipped.
        List<WorkedDay> ewWdDays = new ArrayList<WorkedDay>();

        int iNumDayEnd;

        Calendar cDate = Calendar.getInstance();
        cDate.setTime(dtDateIni);

        // Cycle for get days in the interval...
        while (!cDate.getTime().after(dtDateEnd)) {
            iNumDayEnd = dayIndex(cDate.get(Calendar.YEAR), cDate.get(Calendar.DAY_OF_YEAR));
            WorkedDay wd = workedDays.get(iNumDayEnd);
            if (wd != null) {
                ewWdDays.add(wd);
            }

            cDate.add(Calendar.DAY_OF_YEAR, 1);
        }

        return ewWdDays;
    }

    public boolean isWorkingToday(Context context) {
        // A weekday whose target time is zero or negative is never a working day, whatever is
        // stored.
        if (AppSettings.getInstance().getTargetWork(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) <= 0) {
            return false;
        }

        WorkedDay today = getTodayWorkedDay(null);
        // When memory has nothing for today, the day table is read directly; a failure is logged
        // and treated as no entry.
        if (today == null) {
            try {
                DayTable table = new DayTable(context, new CorruptionLogger(this));
                table.openReadable();
                today = table.getWorkedDay(new Date());
                table.close();

            } catch (Exception ex) {
                Log.e(TAG, "OnRecieve() error: " + ex);
                FirebaseCrash.log(TAG + "::isHavingToWorkToday() error " + ex);
            }
        }

        if (today != null) {
            return today.isNormalDay();
        }

        // With no entry anywhere, a weekday with a positive target counts as working.
        return true;
    }

    /**
     * Puts a fresh WorkedDay in today's slot, replacing any day there without going through
     * addWorkedDay, so totalWorkedTime, yearsWithData and the recent list are not updated and no
     * observer is notified.
     */
    public WorkedDay createTodayWorkedDay(Observer obs) {
        Calendar calendar = Calendar.getInstance();
        int date = dayIndex(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));

        WorkedDay day = new WorkedDay();
        workedDays.put(date, day);

        if (obs != null) {
            addSummaryObserver(obs);
        }

        return day;
    }

    /**
     * Maps a year and day number to (year minus 1900) times 366 plus the day. A number past the
     * year's length or below 1 is first moved one year forward or back, so neighbouring offsets
     * work: 2023 day 366 becomes 2024 day 1, giving 124 * 366 + 1 = 45385, and 2024 day 0 becomes
     * 2023 day 365, giving 45383. With 366 slots per year, a later valid date always has a larger
     * index.
     */
    private int dayIndex(int iYear, int iDayNumber) {
        boolean needToAddYear = false;
        int daysInYear = CalendarHelper.getDaysInYear(iYear);
        if ((iDayNumber > 365) && (iDayNumber > daysInYear)) {
            needToAddYear = true;
            iDayNumber -= daysInYear;
        }

        boolean needToSubtractYear = false;
        if (iDayNumber < 1) {
            needToSubtractYear = true;
            iDayNumber += CalendarHelper.getDaysInYear(iYear -1);
        }

        if (needToAddYear) {
            iYear++;
        } else if (needToSubtractYear) {
            iYear--;
        }

        return ((iYear - baseYear) * daysPerYear + iDayNumber);
    }

    /**
     * Builds a day for the given date, or now when null, without storing it.
     */
    public WorkedDay newWorkedDay(Date date) {
        WorkedDay newWorkedDay = new WorkedDay();
        if (date == null) {
            date = new Date();
        }
        newWorkedDay.setDate(date);
        return newWorkedDay;
    }

    // Load from the default data file
    // iResult == -3 means the file could not be loaded and was backed up
    // iResult < 0 means loading failed
    public int loadFromFile(Activity activity) {
        Log.d(TAG, "loadDataFromXml():");

        // Create file... All is relative to default folder
        File xmlFile = new File(AppSettings.getInstance().getDataFilePath(activity));

        int iResponse;

        if (xmlFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(xmlFile);
            } catch (FileNotFoundException fnfe) {
                // A failed open leaves the stream null, which loadDataFromXml reports as -1.
                Log.e(TAG, "loadDataFromXml(String): Excepcion: " + fnfe);
            }

            iResponse = loadDataFromXml(inputStream, false, activity);
            // Any negative result triggers a copy of the data file to the backup folder; only when
            // that copy succeeds does the result become -3.
            if ((iResponse < 0) && backupXmlFile(activity)) {
                iResponse = -3;
            }
        } else {
            // -1 also stands for a missing data file.
            iResponse = -1;
        }

        return iResponse;
    }

    /**
     * Returns 1 on success, -1 for a null stream and -2 for any parse or import failure. Without
     * bAdd the in-memory days and total are cleared first, while yearsWithData and the recent list
     * are kept.
     */
    public int loadDataFromXml(InputStream inputStream, boolean bAdd, Activity activity) {
        Log.d(TAG, String.format("loadDataFromXml(): Init from file"));

        if (null == inputStream) {
            Log.d(TAG, String.format("loadDataFromXml(): xmlFile is null"));
            return -1;
        }

        //
        // Init data
        //
        if (!bAdd) {
            workedDays.clear();
            totalWorkedTime = 0;
        }

        WorkedDay ewWorkedDay;

        // Default return value
        int iResponse = -2;

        try {
            // Parse file to xml
            Document xmlDoc = null;

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            javax.xml.parsers.DocumentBuilder documentBuilder = null;

            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // getElementsByTagName below searches the whole document, so each section is found
            // wherever it sits under the root.
            xmlDoc = documentBuilder.parse(inputStream);

            if (xmlDoc == null) {
                Log.e(TAG, String.format("loadDataFromXml(): problem parsing xml data"));
                return -2;
            }

            // Init common settings
            AppSettings.getInstance().importFromXml(xmlDoc);

            // Get projects first
            NodeList projectNodes = xmlDoc.getElementsByTagName("Project");
            ProjectManager.getInstance().loadFromXml(projectNodes);

            // Wifi Zones
            BraleLioManager.getInstance().loadFromXml(xmlDoc);
            MidaVoManager.getInstance().loadZonesFromXml(xmlDoc, activity);

            ZalmeTecManager.getInstance().importData(xmlDoc, activity);

            NodeList nodes = xmlDoc.getElementsByTagName("DayWorked");
            for (int i = 0; i < nodes.getLength(); i++) {
                ewWorkedDay = null;

                try {
                    // Only ExceptionInInitializerError is caught per node; any other exception
                    // ends the whole load with -2, keeping the days already added.
                    ewWorkedDay = new WorkedDay(nodes.item(i));
                } catch (ExceptionInInitializerError ex) {
                    Log.e(TAG, "loadDataFromXml(): Error creation day");
                }

                if (null != ewWorkedDay) {
                    // When adding, days already loaded are kept
                    if (!bAdd || !hasWorkedDay(ewWorkedDay.getDate())) {
                        addWorkedDay(ewWorkedDay);
                    }
                }
            }

            // Observers are told only after all days are in; a failure before this point leaves
            // them un-notified even though days may have changed.
            inputStream.close();

            // Observers notification
            notifyAllObservers();

            iResponse = 1;
        } catch (Exception ex) {
            Log.e(TAG, "loadDataFromXml(String): Excepcion: " + ex);
            ex.printStackTrace();
        } finally {
            // Runs on every path, so on success the stream is closed a second time.
            try {
                inputStream.close();
            } catch (IOException ioe) {
                Log.e(TAG, "loadDataFromXml(String): close error: " + ioe);
            }
        }

        return iResponse;
    }

    /**
     * Later dates have larger indexes, so the largest key after sorting is the most recent stored
     * day.
     */
    public WorkedDay getLatestWorkedDay() {
        if (workedDays.size() > 0) {
            List<Integer> keys;
            synchronized (workedDays) {
                keys = new ArrayList<>(workedDays.keySet());
            }
            Collections.sort(keys);
            Integer latestKey = keys.get(keys.size() - 1);
            return workedDays.get(latestKey);
        }

        return null;
    }

    /**
     * Resets every stored day's target to the setting for its weekday, notifies all observers,
     * then saves the whole store and returns that result.
     */
    public boolean applyWeekdays(Context context) {
        AppSettings appSettings = AppSettings.getInstance();

        Calendar calendar = Calendar.getInstance();

        List<WorkedDay> list;
        synchronized (workedDays) {
            list = new ArrayList<>(workedDays.values());
        }

        for (WorkedDay day : list) {
            if (day != null) {
                calendar.setTime(day.getDate());
                day.setTargetTime(appSettings.getTargetWork(calendar.get(Calendar.DAY_OF_WEEK)));
            }
        }

        notifyAllObservers();
        return saveToDatabase(context, false);
    }

    // Applies the weekday target times to the days after the given date and saves each of them
    public boolean applyWeekdaysAfter(Context context, Date date) {
        if (date == null) {
            return false;
        }

        AppSettings appSettings = AppSettings.getInstance();

        Calendar calendar = Calendar.getInstance();

        List<WorkedDay> list;
        synchronized (workedDays) {
            list = new ArrayList<>(workedDays.values());
        }

        for (WorkedDay day : list) {
            // Only days strictly after the given moment change; each is saved on its own
            // asynchronously, and the method returns true without waiting for those saves.
            if (day != null && day.getDate().compareTo(date) > 0) {
                calendar.setTime(day.getDate());
                day.setTargetTime(appSettings.getTargetWork(calendar.get(Calendar.DAY_OF_WEEK)));
                day.saveAsync(context);
            }
        }

        notifyAllObservers();
        return true;
    }

    public boolean hasWorkedDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int index = dayIndex(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR));
        // True for any stored entry, blank days included.
        return workedDays.containsKey(index);
    }

    public boolean removeWorkedDayOn(Date dt, Context context) {
        Calendar c = Calendar.getInstance();
        c.setTime(dt);

        return removeWorkedDay3(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_YEAR), context);
    }

    public boolean setTodayWorkedDay(Context context, WorkedDay ewWd) {
        Log.d(TAG, String.format("setTodayWorkedDay()  [ewWd.Date=%s]", ewWd.getDate().toString()));

        addWorkedDay(ewWd);

        return ewWd.saveAsync(context);
    }

    // Remove a worked day from array
    // Return true if works
    public boolean removeWorkedDay3(int iYear, int iNumDay, Context context) {
        Log.d(TAG, String.format("removeWorkedDay(): [iDayNumber = %d]", iNumDay));

        // Only years before 1900 are rejected here, whereas addWorkedDay also rejects 1900 itself.
        if ((iNumDay < 1) || (iNumDay > 366) || (iYear < baseYear)) {
            return false;
        }

        int iIndex = dayIndex(iYear, iNumDay);
        WorkedDay ewWdToRemove = workedDays.get(iIndex);

        // Substract "working" time for day to remove
        if (null != ewWdToRemove) {
            // The database row is deleted before the in-memory entry goes; the result reports only
            // whether memory held a day.
            totalWorkedTime -= ewWdToRemove.getCoffeeTime();

            DayTable dayTable = new DayTable(context, null);
            dayTable.openWritable();
            dayTable.deleteDay(ewWdToRemove);
            dayTable.close();
        }

        return (workedDays.remove(iIndex) != null);
    }

    /**
     * Deletes every day row from the day table and returns that call's result, with errors handed
     * to PostErrorHandler.
     */
    public boolean needsUpdate(Context context) {
        DayTable dayTable = new DayTable(context, new PostErrorHandler(this, context));
        return dayTable.deleteAllDays();
    }

    /**
     * Saves in a fixed order: projects, then, only if they synced, BraleLioManager data and all
     * days. The result is false when the projects fail, otherwise the day save result; the
     * BraleLioManager save result is not checked.
     */
    public boolean saveToDatabase(Context context, boolean defaultOnly) {
        boolean saved = true;

        // Save ProjectsManager
        saved = ProjectManager.getInstance().syncAll(context, defaultOnly);
        if (saved) {
            // Save Wifi Zones
            BraleLioManager.getInstance().save(context, defaultOnly);

            DayTable dayTable = new DayTable(context, new DaySaveErrorHandler(this, context));
            dayTable.openWritable();
            List<WorkedDay> list;
            synchronized (workedDays) {
                list = new ArrayList<>(workedDays.values());
            }
            saved = dayTable.saveDays(list, defaultOnly);
            dayTable.close();
        }

        return saved;
    }

    public boolean showWelcome(Activity activity) {
        // Shown once: only when no day is stored, and the first-time flag is cleared before the
        // dialog opens.
        if (AppSettings.getInstance().isFirstTime() && workedDays.size() == 0) {
            AppSettings.getInstance().setFirstTime(false);
            SettingsController.getInstance().showSpecificConfigurationDialog(activity);

            return true;
        }

        return false;
    }

    public boolean showPrompt(android.support.v4.app.FragmentManager fragmentManager) {
        // Offered at most once, and only when ThemeUtil reports Lollipop or later.
        if (!AppSettings.getInstance().isAppThemeAskedToChange() && ThemeUtil.isLollipopOrLater()) {
            ThemeSelectorFragment.newInstance().show(fragmentManager, ThemeSelectorFragment.class.getSimpleName());
            AppSettings.getInstance().setAppThemeAskedToChange(true);
            return true;
        }

        return false;
    }

    /**
     * Notifies day, year and summary observers in that order.
     */
    public void notifyAllObservers() {
        dayObservers.setChanged();
        dayObservers.notifyObservers();

        yearObservers.setChanged();
        yearObservers.notifyObservers();

        summaryObservers.setChanged();
        summaryObservers.notifyObservers();
    }

    public boolean hasSavedFile(Context context) {
        try {
            // Any failure resolving the path counts as no file.
            File file = new File(AppSettings.getInstance().getDataFilePath(context));
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean backupXmlFile(Context context) {
        File baseFile = new File(AppSettings.getInstance().getDataFilePath(context));
        if (baseFile.exists()) {
            // The backup name is a yyMMdd_HHmmss_ timestamp prefix plus the configured backup file
            // name, so backups made in different seconds get distinct files.
            String filePrefix = new SimpleDateFormat("yyMMdd_HHmmss_").format(new Date());
            String fileName = filePrefix + AppSettings.getInstance().getBackupFileName(context);

            File dir = new File(AppSettings.getInstance().getExternalStorageDir(),
                                AppSettings.getInstance().getBackupDirectoryName(context));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File backupFile = new File(dir, fileName);
            try {
                // True only when the copy completes; a missing data file or a copy error gives
                // false.
                FileCopier.copyFile(baseFile, backupFile);
                return true;
            } catch (IOException e) {
                Log.d(TAG, "saveBackup() " + e.getMessage());
            }
        }

        return false;
    }

    public boolean archiveXmlData(Context context) {
        // Backs up the data file, then renames it to the backup path; the result is whether the
        // backup copy succeeded, or false when the rename throws.
        boolean backedUp = backupXmlFile(context);
        if (backedUp) {
            try {
                File baseFile = new File(AppSettings.getInstance().getDataFilePath(context));
                baseFile.renameTo(new File(AppSettings.getInstance().getBackupPath(context)));
            } catch (Exception ex) {
                Log.e(TAG, "moveXmlDataToIgnoreIt() error: " + ex.getMessage());
                return false;
            }
        }

        return backedUp;
    }

    /**
     * Writes the root WorkedTimeData element holding a WorkedTime element with each stored day,
     * followed by the project, BraleLioManager, MidaVoManager, ZalmeTecManager and settings
     * sections that loadDataFromXml reads back.
     */
    public void writeXml(OutputStream os, WeakReference<Activity> activityHolder) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.text("\n");
        serializer.startTag("", "WorkedTimeData");
        serializer.text("\n\n");
        serializer.startTag("", "WorkedTime");
        serializer.text("\n\n");

        List<WorkedDay> list;
        synchronized (workedDays) {
            list = new ArrayList<>(workedDays.values());
        }

        for (WorkedDay day : list) {
            if (day != null) {
                day.writeXml(serializer);
                serializer.text("\n");
            }
        }

        serializer.text("\n\n");
        serializer.endTag("", "WorkedTime");
        serializer.text("\n\n");

        ProjectManager.getInstance().saveToXml(serializer);

        BraleLioManager.getInstance().writeXml(serializer);
        MidaVoManager.getInstance().writeZones(serializer);
        ZalmeTecManager.getInstance().writeXml(serializer, activityHolder);

        AppSettings.getInstance().exportToXml(serializer);

        serializer.text("\n\n");
        serializer.endTag("", "WorkedTimeData");
        serializer.endDocument();
    }

    /**
     * Hands LoadAllTask to a CallableTask whose result handler is ReloadResultCallback, which also
     * receives the caller's callback.
     */
    public void loadAllAsync(Context context, ResultCallback2<Boolean> callback) {
        new CallableTask<>(
            new LoadAllTask(this, context, callback),
            new ReloadResultCallback(this, callback)
        ).execute();
    }

    public void loadCurrentYearAsync(Context context, ResultCallback2<Boolean> callback) {
        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        // Raised before the task starts; nothing in this class lowers it.
        loadingYear = true;
        new CallableTask<>(
            new YearEntriesTask(this, context, callback, currentYear),
            new LoadYearTask(this, currentYear, callback)
        ).execute();
    }

    public void loadFromDatabaseAsync(Context context, ResultCallback2<Boolean> callback) {
        // Here the caller's callback receives the task result directly.
        new CallableTask<>(
            new LoadDatabaseTask(this, context, callback),
            callback
        ).execute();
    }

    public void loadPreviousAsync(Context context, ResultCallback2<Boolean> callback) {
        // Raised before the task starts; nothing in this class lowers it.
        loadingPrevious = true;
        final Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        new CallableTask<>(
            new LoadPreviousTask(this, context, callback, currentYear),
            new LoadPreviousErrorHandler(this, currentYear, callback)
        ).execute();
    }

    public void saveXmlAsync(OutputStream os, WeakReference<Activity> activity,
        ResultCallback2<Boolean> callback)
    {
        new CallableTask<>(
            new SaveXmlTask(this, os, activity),
            callback
        ).execute();
    }

    public long countInDatabase(Context context) {
        DayTable dayTable = new DayTable(context, null);
        dayTable.openReadable();
        long days = dayTable.countDays();
        dayTable.close();
        return days;
    }

    public boolean hasDatabaseRecords(Context context) {
        // Errors during the count go to DayCountErrorHandler.
        DayTable dayTable = new DayTable(context, new DayCountErrorHandler(this, context));
        return dayTable.countDays() > 0;
    }

    public void syncAsync(Context context, ResultCallback2<Boolean> callback) {
        // Raised before the sync task starts; nothing in this class lowers it.
        fetching = true;
        new CallableTask<>(
            new RecentEntriesTask(this, context, callback),
            new NotifyingCallback(this, callback)
        ).execute();
    }

    /**
     * Day observers are added directly, while year and summary registrations remove the observer
     * first and then add it.
     */
    public void addDayObserver(Observer obs) {
        dayObservers.addObserver(obs);
    }

    public void removeDayObserver(Observer obs) {
        dayObservers.deleteObserver(obs);
    }

    public void addYearObserver(Observer obs) {
        yearObservers.deleteObserver(obs);
        yearObservers.addObserver(obs);
    }

    public void removeYearObserver(Observer obs) {
        yearObservers.deleteObserver(obs);
    }

    public void addSummaryObserver(Observer obs) {
        summaryObservers.deleteObserver(obs);
        summaryObservers.addObserver(obs);
    }

    public void removeSummaryObserver(Observer obs) {
        summaryObservers.deleteObserver(obs);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Recalculates every stored day, then saves the whole store.
     */
    public void recalculateTimesAllDays(Context context) {
        Log.d(TAG, "recalculateTimesAllDays()");

        List<WorkedDay> list;
        synchronized (workedDays) {
            list = new ArrayList<>(workedDays.values());
        }

        for (WorkedDay day : list) {
            day.recalculateTimes();
        }

        // Save days
        saveToDatabase(context, false);
    }

    /**
     * Keeps a most-recent-first list of at most nine distinct strings. An equal entry is removed
     * first, so re-adding moves it to the front, and the last entry is dropped only if the list is
     * still full: with nine entries a new string drops the ninth and goes to index 0, while
     * re-adding the fifth leaves eight, so nothing is dropped.
     */
    public void addRecentItem(String item) {
        if (item == null || item.length() == 0) {
            return;
        }

        // Remove all matching strings
        List<String> matching = new ArrayList<>();
        synchronized (recentItems) {
            for (String existing : recentItems) {
                if (existing.equals(item)) {
                    matching.add(existing);
                    // One match is enough, since this method never lets the list hold duplicates.
                    break;
                }
            }
        }
        recentItems.removeAll(matching);

        // Limit size to maxRecentItems
        if (recentItems.size() >= maxRecentItems) {
            recentItems.remove(recentItems.size() - 1);
        }

        // Add to beginning of list
        recentItems.add(0, item);
    }

    /**
     * Returns a copy, so callers cannot change the store's list.
     */
    public List<String> getRecentItems() {
        return new ArrayList<>(recentItems);
    }

    ChangeNotifier dayObservers = new ChangeNotifier();
    /**
     * Set by loadCurrentYearAsync before its task runs.
     */
    boolean loadingYear = false;
    ChangeNotifier yearObservers = new ChangeNotifier();
    /**
     * Notified by addWorkedDay on pending replacements, by onWorkedDayChanged and by
     * notifyAllObservers; registration goes through addSummaryObserver, also from
     * getTodayWorkedDay and createTodayWorkedDay.
     */
    private ChangeNotifier summaryObservers = new ChangeNotifier();
    boolean loadingPrevious = false;
    boolean fetching = false;
}
