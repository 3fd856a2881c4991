/*
 * Reads and writes the UserAction rows of each worked day, linked to their day through sDayId, the
 * id that DayTable.formatDate produces. An instance works on the db handle it holds: the package
 * constructor receives one already open, so DayTable's saves run inside DayTable's transaction,
 * while the public constructor only builds a WorkedTimeDbHelper and leaves db null until open2
 * gets a writable database. Saving a day deletes all of its stored actions and inserts the current
 * list again, stopping at the first failed insert. Reading rebuilds each action and reattaches its
 * task through the ProjectManager singleton.
 */
package app.worktime.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import app.model.WorkedDay;
import app.settings.ProjectManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Saves and retrieves {@link UserAction}s for a {@link WorkedDay}.
 */
public class UserActionTable {


  private static final String TAG = "d";

  public static final SimpleDateFormat DATE_FORMAT =

          new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


  /**
   * Projection for getUserActions; with sDayId first, the cursor.getString(0) in readUserAction's
   * log is the day id.
   */
  private String[] COLUMNS = {"sDayId", "dtDate", "eWorkingState", "sComment",

      "sProjectId", "sTaskId", "fMoneyIncome", "sMoneyIncomeUnits"};

  /**
   * Set by the package constructor or by a successful open2; null otherwise, and getUserActions
   * and replaceUserActions return early on null.
   */
  private SQLiteDatabase db;

  /**
   * Created only by the public constructor; close() releases the database through it.
   */
  private WorkedTimeDbHelper dbHelper;



  public UserActionTable(Context context, DatabaseErrorHandler errorHandler) {

    super();

    dbHelper = new WorkedTimeDbHelper(context, null, errorHandler);

    db = null;
  }


  /**
   * Uses the caller's open handle, which the caller keeps owning; dbHelper is not set.
   */
  UserActionTable(SQLiteDatabase database2) {

    db = database2;

  }


  /**
   * dtDate is parsed with WorkedTimeDbHelper.DATE_FORMAT, the formatter toContentValues writes
   * with. If the project or task cannot be found, the action is still returned, without a task.
   * Any exception is logged and yields null.
   */
  private UserAction readUserAction(Cursor cursor) {

    UserAction action = null;

    try {

      String comment = cursor.getString(cursor.getColumnIndexOrThrow("sComment"));

      int i = cursor.getColumnIndexOrThrow("dtDate");

      Date date = WorkedTimeDbHelper.DATE_FORMAT.parse(cursor.getString(i));

      UserAction.ActionType state = Enum.valueOf(UserAction.ActionType.class,

          cursor.getString(cursor.getColumnIndexOrThrow("eWorkingState")));

      String projectId = cursor.getString(cursor.getColumnIndexOrThrow("sProjectId"));

      String taskId = cursor.getString(cursor.getColumnIndexOrThrow("sTaskId"));

      i = cursor.getColumnIndexOrThrow("fMoneyIncome");

      Float moneyIncome = null;

      // A NULL income stays null rather than becoming 0.
      if (!cursor.isNull(i)) {

        moneyIncome = cursor.getFloat(i);

      }

      i = cursor.getColumnIndexOrThrow("sMoneyIncomeUnits");

      String currency = null;

      if (!cursor.isNull(i)) {

        currency = cursor.getString(i);

      }

      action = new UserAction(date, state);

      action.setComment(comment);

      action.setMoney(moneyIncome, currency);

      // A null or empty project id means the action had no task, so no lookup is made.
      if (projectId != null && projectId.length() > 0) {

        Project project = ProjectManager.getInstance().getProject(projectId);

        if (project != null) {

          Task task = project.getTaskById(taskId);

          if (task != null) {

            action.setTask(task);

          } else {

            Log.e(TAG, "error reading userAction task not found for id: " + taskId);

          }

        } else {

          Log.e(TAG, "error reading userAction. project not found for id: : " + projectId);

        }

      }

    } catch (Exception e) {

      Log.d(TAG, "cursorToEntity() error reading data from data base " + cursor.getString(0));

    }

    return action;

  }


  /**
   * Moves every action of the old project to the new id; a null or empty id on either side returns
   * false without writing.
   */
  static boolean updateUserActionsProjectId(String oldId, String newId, SQLiteDatabase database) {

    if (database == null || TextUtils.isEmpty(newId) || TextUtils.isEmpty(oldId))

      return false;

    ContentValues values = new ContentValues();

    values.put("sProjectId", newId);

    String where = "sProjectId like ?";

    String[] selectionArgs = new String[] {oldId};

    return (database.update("UserAction", values, where, selectionArgs) > 0);
  }


  /**
   * A null list counts as saved; the loop stops at the first failed insert, so later actions are
   * not written and false is returned.
   */
  private boolean saveAll(List<UserAction> actions, String dayId) {

    boolean saved = true;

    if (actions != null) {

      int i = 0;

      int size = actions.size();

      while (i < size && saved) {

        saved = saveUserAction(actions.get(i), dayId);

        i++;

      }
    }

    return saved;

  }


  /**
   * A null entry is skipped and reported as saved.
   */
  private boolean saveUserAction(UserAction action, String dayID) {

    boolean saved = true;

    if (action != null) {

      ContentValues values = toContentValues(action, dayID);

      long insertId = db.insert("UserAction", null, values);

      if (insertId < 0) {

        saved = false;
      }
    }

    return saved;

  }


  /**
   * True only when rows were removed; replaceUserActions ignores the result, so a day with no
   * earlier actions still saves.
   */
  private boolean deleteUserActionsForDay(String dayID) {

    boolean del = false;

    if (dayID != null && dayID.length() > 0) {

      String where = "sDayId like ? ";

      String[] selectionArgs = {dayID};

      del = db.delete("UserAction", where, selectionArgs) > 0;
    }

    return del;
  }


  /**
   * Renames the task id in every action row across all days and projects.
   */
  static boolean updateTaskIds(String oldId, String newId, SQLiteDatabase database) {

    if (database == null || TextUtils.isEmpty(newId) || TextUtils.isEmpty(oldId))

      return false;

    ContentValues values = new ContentValues();

    values.put("sTaskId", newId);

    String where = "sTaskId = ?";

    String[] selectionArgs = new String[] {oldId};

    return (database.update("UserAction", values, where, selectionArgs) > 0);

  }


  private ContentValues toContentValues(UserAction entity, String dayId) {

    ContentValues values = new ContentValues();

    values.put("sDayId", dayId);

    values.put("dtDate", WorkedTimeDbHelper.DATE_FORMAT.format(entity.getTime()));

    values.put("sComment", entity.getComment());

    values.put("eWorkingState", entity.getActionType().toString());

    values.put("sProjectId", entity.getProjectId());

    values.put("sTaskId", entity.getTaskId());

    values.put("fMoneyIncome", entity.getMoneyIncome());

    values.put("sMoneyIncomeUnits", entity.getMoneyIncomeUnits());

    return values;

  }


  /**
   * Returns the actions stored under this day id, or null when db is null; a row readUserAction
   * cannot parse is added as a null entry.
   */
  public List<UserAction> getUserActions(String dayId) {

    if (db == null) {

      return null;
    }

    List<UserAction> userActions = new ArrayList<>();

    String[] selectionArgs = {dayId};

    Cursor cursor =

        db.query("UserAction", COLUMNS, "sDayId like ?", selectionArgs, null, null, null);

    UserAction userAction;

    if (cursor.moveToFirst()) {

      do {

        userAction = readUserAction(cursor);

        userActions.add(userAction);

      } while (cursor.moveToNext());
    }

    cursor.close();

    return userActions;

  }


  public void close() {

    dbHelper.close();

  }


  /**
   * Replaces all of a day's stored actions: for example, a day stored with three actions and now
   * holding two has all three deleted and the two inserted. The caller's transaction keeps the
   * delete and the inserts together.
   */
  boolean replaceUserActions(WorkedDay day) {

    if (db == null)

      return false;

    String dayID = DayTable.formatDate(day.getDate());

    deleteUserActionsForDay(dayID);

    return saveAll(day.getActions(), dayID);

  }


  /**
   * Finds the row by day id and the action's formatted dtDate and overwrites all its columns;
   * false when no such row exists, since nothing is inserted.
   */
  boolean updateUserAction(UserAction userAction, String dayID) {

    ContentValues values = toContentValues(userAction, dayID);

    String date = WorkedTimeDbHelper.DATE_FORMAT.format((userAction.getTime()));

    String where = "sDayId==? AND dtDate like '" + date  + "'";

    String[] selectionArgs = {dayID};

    return db.update("UserAction", values, where, selectionArgs) > 0;

  }


  /**
   * Moves this task's actions from the old project id to the new one; a missing database or any
   * null or empty argument returns false.
   */
  public boolean updateProjectIdForTask(String taskId, String oldProjectId, String newProjectId) {

    if (db == null || TextUtils.isEmpty(taskId) ||
        TextUtils.isEmpty(newProjectId) || TextUtils.isEmpty(oldProjectId))

      return false;

    ContentValues values = new ContentValues();

    values.put("sProjectId", newProjectId);

    String where = "sTaskId = ? AND sProjectId like ? ";

    String[] selectionArgs = new String[] {taskId, oldProjectId};

    return (db.update("UserAction", values, where, selectionArgs) >= 0);

  }


  /**
   * Returns this with db open on success; on SQLiteException it logs, resets db to null and
   * returns null.
   */
  public UserActionTable open2() {

    UserActionTable userActionTable;

    try {

      db = dbHelper.getWritableDatabase();

      userActionTable = this;

    } catch (SQLiteException e) {

      Log.e(TAG, "open() error opening. " + e.getMessage());

      userActionTable = null;

      db = null;

    }

    return userActionTable;
  }
}
