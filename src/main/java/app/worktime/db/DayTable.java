/*
 * Persists worked days in the Day table, keyed by the day's date formatted as yyyy-MM-dd, and
 * hands each day's actions to a UserActionTable built on the same open database handle. Saves go
 * through saveDayAndUserActions, which updates or inserts the Day row and then replaces every
 * action row stored under that day id. saveDay and saveDays run this inside a transaction, so a
 * failure rolls back the whole call. Reads turn each row into a WorkedDay with readDay and then
 * attach the actions stored under the same id. Most public methods return null or false when the
 * inherited database field is null, while countDays and deleteAllDays open the database themselves
 * for the one call.
 */
package app.worktime.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model.UserAction;
import app.model.WorkedDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Saves and retrieves {@link WorkedDay}s and their {@link UserAction}s.
 */
public class DayTable extends DatabaseHelper {


  private static final String TAG = "e";

  /**
   * One formatter serves as both the day-id generator and the dtDate parser: a day id is the
   * four-digit year, month and day joined by hyphens, so every time within one calendar day maps
   * to the same id.
   */
  private static final SimpleDateFormat DATE_FORMAT =

          new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


  /**
   * Projection used by getWorkedDay; it must include each column readDay reads, or that method
   * throws and yields null.
   */
  private String[] COLUMNS = {"sID", "sComment",  "dtDate", "lTargetTime", "eTypeDay"};


  public DayTable(Context context, DatabaseErrorHandler errorHandler) {

    super(context, errorHandler);

  }


  /**
   * Builds a WorkedDay from the cursor's current row without its actions; any failure, such as an
   * unparsable dtDate or an eTypeDay naming no DayType constant, is logged and returns null, which
   * callers must check.
   */
  private WorkedDay readDay(Cursor cursor) {

    WorkedDay day = null;

    try {

      String comment = cursor.getString(cursor.getColumnIndexOrThrow("sComment"));

      int i = cursor.getColumnIndexOrThrow("dtDate");

      Date date = DATE_FORMAT.parse(cursor.getString(i));

      WorkedDay.DayType state = Enum.valueOf(WorkedDay.DayType.class,

          cursor.getString(cursor.getColumnIndexOrThrow("eTypeDay")));

      long targetTime = cursor.getLong(cursor.getColumnIndexOrThrow("lTargetTime"));

      day = new WorkedDay();

      day.setDate(date);

      day.setComment(comment, null);

      day.setDayType(state);

      day.setTargetTime(targetTime);

    } catch (Exception e) {

      // Column 0 is sID under the COLUMNS projection, so the log names the day id of the row that
      // failed.
      Log.d(TAG, "cursorToEntity() error reading data from data base " + cursor.getString(0));

    }

    return day;
  }


  private boolean insertDay(WorkedDay day, String dayID) {

    ContentValues values = toContentValues(day, dayID);

    // SQLiteDatabase.insert returns -1 on failure, so any non-negative row id means the row was
    // written.
    return database.insert("Day", null, values) >= 0;

  }


  /**
   * True as soon as one Day row carries this id; only sID is fetched, since nothing else is
   * needed.
   */
  private boolean dayExists(String dayID) {

    String[] projection = {"sID"};

    String whereClause = "sID = ?";

    String[] whereArgs = {dayID};

    Cursor cursor = database.query("Day", projection, whereClause, whereArgs, null, null, null);

    boolean exists = cursor.moveToFirst();

    cursor.close();

    return exists;
  }


  /**
   * Package-visible so UserActionTable.replaceUserActions derives the same id, keeping Day.sID and
   * UserAction.sDayId in step.
   */
  static String formatDate(Date date) {

    return DATE_FORMAT.format(date);
  }


  private boolean updateDay(WorkedDay day, String dayID) {

    ContentValues values = toContentValues(day, dayID);

    String where = "sID==?";

    String[] selectionArgs = {dayID};

    // True only when at least one row changed, so an id with no stored row reports false.
    return (database.update("Day", values, where, selectionArgs) > 0);

  }


  /**
   * The day type must be non-null, because toString is called on it to store the constant's text.
   */
  private ContentValues toContentValues(WorkedDay entity, String dayId) {

    ContentValues values = new ContentValues();

    values.put("sID", dayId);

    values.put("dtDate", WorkedTimeDbHelper.DATE_FORMAT.format(entity.getDate()));

    values.put("sComment", entity.getComment());

    values.put("lTargetTime", entity.getTargetTime());

    values.put("eTypeDay", entity.getDayType().toString());

    return values;

  }


  /**
   * Writes one day without opening a transaction; saveDay and saveDays provide it. Actions are
   * rewritten only after the Day row succeeds, so a failed Day write leaves the stored actions
   * untouched.
   */
  private boolean saveDayAndUserActions(WorkedDay day) {

    boolean saved;

    String dayID = formatDate(day.getDate());

    if (dayExists(dayID)) {

      saved = updateDay(day, dayID);

    } else {

      saved = insertDay(day, dayID);

    }

    if (saved) {

      saved = new UserActionTable(database).replaceUserActions(day);

    }

    return saved;
  }


  public WorkedDay getWorkedDay(Date date) {

    if (database == null)

      return null;

    WorkedDay day = null;

    String dayID = formatDate(date);

    // Only the first matching row is read; its actions are looked up by the same dayID.
    Cursor cursor = database.query("Day", COLUMNS, "sID = ?", new String[] {"" + dayID}, null, null, null);

    if (cursor.moveToFirst()) {

      day = readDay(cursor);

      if (day != null) {

        List<UserAction> actions = new UserActionTable(database).getUserActions(dayID);

        int i = 0;

        int size = actions.size();

        while (i < size) {

          day.addAction(actions.get(i));

          i++;

        }
      }

    } else {

      Log.d(TAG, "getWorkedDay() NOT found any form with ID " + dayID);
    }

    cursor.close();

    return day;

  }


  /**
   * Lists every calendar day from initialDate through endDate inclusive as an IN clause of day
   * ids; for example, a range from the 30th of a 31-day month to the 2nd of the next month yields
   * four ids, the 30th, 31st, 1st and 2nd. Days with no stored row are simply absent from the
   * result.
   */
  public List<WorkedDay> getWorkedDays(Date initialDate, Date endDate) {

    if (database == null)

      return null;

    List<WorkedDay> days = new ArrayList<>();

    String lastDayStr = formatDate(endDate);

    Calendar c = Calendar.getInstance();

    c.setTime(initialDate);

    String stringDate = formatDate(c.getTime()) ;

    String dates = " ('" + stringDate;

    // The loop stops only when the formatted day equals the end day's id; comparing strings makes
    // the times of day of both dates irrelevant.
    while (!stringDate.equals(lastDayStr)) {

      // Calendar.add carries over into the month and year, so the walk crosses month and year
      // boundaries.
      c.add(Calendar.DAY_OF_YEAR, 1);

      stringDate = formatDate(c.getTime());

      dates += "','" + stringDate;
    }

    dates += "') ";

    String sql = "SELECT * FROM Day WHERE sID IN " + dates;

    Cursor cursor = database.rawQuery(sql, null);

    WorkedDay day;

    UserActionTable userActions = new UserActionTable(database);

    if (cursor.moveToFirst()) {

      do {

        day = readDay(cursor);

        // Rows readDay cannot parse are left out of the list rather than added as null.
        if (day != null) {

          List<UserAction> actions = userActions.getUserActions(formatDate(day.getDate()));

          int i = 0;

          int size = actions.size();

          while (i < size) {

            day.addAction(actions.get(i));

            i++;
          }

          days.add(day);
        }
      } while (cursor.moveToNext());
    }

    cursor.close();

    return days;

  }


  public boolean deleteDay(WorkedDay day) {

    if (database == null)

      return false;

    String dayID = formatDate(day.getDate());

    // The id holds only digits and hyphens, so this LIKE matches exactly that day's row.
    String where = "sID like ?";

    String[] selectionArgs = {dayID};

    return (database.delete("Day", where, selectionArgs) > 0);
  }


  /**
   * Delegates to updateUserAction, which only rewrites an existing action matched by day id and
   * action time; nothing is inserted, and false means no row matched.
   */
  public boolean addUserActionToDay(WorkedDay day, UserAction action) {

    if (database == null)

      return false;

    UserActionTable userActionTable = new UserActionTable(database);

    String dayId = formatDate(day.getDate());

    return userActionTable.updateUserAction(action, dayId);

  }


  /**
   * Runs the optional table wipe and every day save in one transaction; the loop stops at the
   * first day that fails, and leaving the transaction unmarked makes endTransaction roll back
   * everything, the wipe included.
   */
  public boolean saveDays(Collection<WorkedDay> daysToSave, boolean dbWasCleared) {

    if (database == null)

      return false;

    boolean saved = true;

    database.beginTransaction();

    if (!dbWasCleared) {

      // A where clause of "1" matches every row of the Day table.
      database.delete("Day", "1", null);

    }

    for (WorkedDay day : daysToSave) {

      saved =  saveDayAndUserActions(day);

      if (!saved)

        break;

    }

    if (saved)

      database.setTransactionSuccessful();

    database.endTransaction();

    return saved;

  }


  /**
   * Same day-id list as getWorkedDays, but NOT IN returns each stored day before initialDate or
   * after endDate, with its actions attached.
   */
  public List<WorkedDay> getDaysOutsideRange(Date initialDate, Date endDate) {

    if (database == null)

      return null;

    List<WorkedDay> days = new ArrayList<>();

    String lastDayStr = formatDate(endDate);

    Calendar c = Calendar.getInstance();

    c.setTime(initialDate);

    String stringDate = formatDate(c.getTime()) ;

    String dates = " ('" + stringDate;

    while (!stringDate.equals(lastDayStr)) {

      c.add(Calendar.DAY_OF_YEAR, 1);

      stringDate = formatDate(c.getTime());

      dates += "','" + stringDate;

    }

    dates += "') ";

    String sql = "SELECT * FROM Day WHERE sID NOT IN " + dates;

    Cursor cursor = database.rawQuery(sql, null);

    WorkedDay day;

    UserActionTable userActions = new UserActionTable(database);

    if (cursor.moveToFirst()) {

      do {

        day = readDay(cursor);

        if (day != null) {

          List<UserAction> actions = userActions.getUserActions(formatDate(day.getDate()));

          int i = 0;

          int size = actions.size();

          while (i < size) {

            day.addAction(actions.get(i));

            i++;
          }

          days.add(day);
        }
      } while (cursor.moveToNext());
    }

    cursor.close();

    return days;

  }


  /**
   * Wraps a single day's write in its own transaction so the Day row and its actions are committed
   * together or not at all.
   */
  public boolean saveDay(WorkedDay day) {

    if (database == null)

      return false;

    database.beginTransaction();

    boolean saved = saveDayAndUserActions(day);

    if (saved)

      database.setTransactionSuccessful();

    database.endTransaction();

    return saved;

  }


  /**
   * Loads every stored day with its actions; unreadable rows are skipped.
   */
  public List<WorkedDay> getAllDays() {

    if (database == null)

      return null;

    List<WorkedDay> days = new ArrayList<>();

    String sql = "SELECT * FROM Day";

    Cursor cursor = database.rawQuery(sql, null);

    WorkedDay day;

    UserActionTable userActions = new UserActionTable(database);

    if (cursor.moveToFirst()) {

      do {

        day = readDay(cursor);

        if (day != null) {

          List<UserAction> actions = userActions.getUserActions(formatDate(day.getDate()));

          int i = 0;

          int size = actions.size();

          while (i < size) {

            day.addAction(actions.get(i));

            i++;

          }

          days.add(day);

        }

      } while (cursor.moveToNext());

    }

    cursor.close();

    return days;

  }


  /**
   * When no database is open it calls openReadable before counting and close afterwards, so a call
   * made while closed leaves it closed.
   */
  public long countDays() {

    boolean dbWasClosed = false;

    if (database == null) {

      openReadable();

      dbWasClosed = true;

    }

    long numEntries = DatabaseUtils.queryNumEntries(database, "Day");

    if (dbWasClosed)

      close();

    return numEntries;

  }


  /**
   * Returns false on an already empty table, since no row is deleted.
   */
  public boolean deleteAllDays() {

    boolean dbWasClosed = false;

    if (database == null) {

      openWritable();

      dbWasClosed = true;

    }

    long deleted = database.delete("Day", "1", null);

    if (dbWasClosed)

      close();

    return deleted > 0l;

  }


}
