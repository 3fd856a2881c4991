/*
 * Stores tasks in the Task table, where a row is found by its task id together with its project
 * id. The static methods take the SQLiteDatabase as an argument so they can run on any open
 * handle, including one whose transaction the caller holds; the instance methods pass the
 * inherited database field to them. saveTaskInDb updates the matching row when existTask finds one
 * and inserts otherwise. updateTaskAndReferencesIds rewrites a task and, when its id changes,
 * carries the new id into the user-action and worklog rows within one transaction. Most methods
 * log the call and return null or false when no database is open.
 */
package app.worktime.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.database.JiraWorklogStore;
import app.db.DatabaseHelper;
import app.model.Project;
import app.model.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Saves and retrieves {@link Task}s.
 */
public class TaskTable  extends DatabaseHelper {


  private static final String TAG = UserActionTable.class.getSimpleName();

  public static final SimpleDateFormat DATE_FORMAT =

          new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

  /**
   * Projection for getTasks; it must contain every column readTask reads.
   */
  private static String[] COLUMNS = {"sTaskId", "sProjectId", "iColor", "sDescription",

      "sPhase", "bFinished", "dtDateLastUse", "iJiraAccountId", "sJiraTaskId", "sJiraAvatarUrl"};






  public TaskTable(Context context, DatabaseErrorHandler errorHandler) {

    super(context, errorHandler);
  }




  /**
   * Builds a Task for the given project from the cursor's current row. The four columns after
   * bFinished may be NULL and are mapped to null, not to a default value. Any exception is logged
   * and null is returned.
   */
  private static Task readTask(Cursor cursor, Project projectType) {

    Task task = null;

    try {

      String id = cursor.getString(cursor.getColumnIndexOrThrow("sTaskId"));

      String description = cursor.getString(cursor.getColumnIndexOrThrow("sDescription"));

      String phase = cursor.getString(cursor.getColumnIndexOrThrow("sPhase"));

      // Booleans are stored as integers, so any positive value reads as finished.
      boolean finished = cursor.getInt(cursor.getColumnIndexOrThrow("bFinished")) > 0;

      int color = cursor.getInt(cursor.getColumnIndexOrThrow("iColor"));

      int i = cursor.getColumnIndexOrThrow("dtDateLastUse");

      Long dateLastUse = null;

      // isNull is checked first so a NULL stays null instead of whatever getLong returns for it.
      if (!cursor.isNull(i)) {

        dateLastUse = cursor.getLong(i);
      }

      i = cursor.getColumnIndexOrThrow("iJiraAccountId");

      Integer jiraAccount = null;

      if (!cursor.isNull(i)) {

        jiraAccount = cursor.getInt(i);

      }

      i = cursor.getColumnIndexOrThrow("sJiraTaskId");

      String jiraTask = null;

      if (!cursor.isNull(i)) {

        jiraTask = cursor.getString(i);

      }

      i = cursor.getColumnIndexOrThrow("sJiraAvatarUrl");

      String jiraUrl = null;

      if (!cursor.isNull(i)) {

        jiraUrl = cursor.getString(i);

      }

      task = new Task(id, description, phase, projectType, color);

      task.setFinished(finished);

      // The last-use date is set only when one was stored, so the Task keeps its own default
      // otherwise.
      if (dateLastUse != null)

        task.setDate(new Date(dateLastUse));

      task.setJiraAccount(jiraAccount);

      task.setJiraTask(jiraTask);

      task.setJiraAvatarUrl(jiraUrl);

    } catch (Exception e) {

      Log.d(TAG, "cursorToEntity() error reading data from data base " + cursor.getString(0));

    }

    return task;
  }


  /**
   * Returns every task whose sProjectId matches the project's id; a row readTask cannot parse is
   * still added, as null.
   */
  static List<Task> getTasks(Project projectType, SQLiteDatabase database2) {

    if (database2 == null)

      return null;

    Log.d(TAG, "getTasks() ProjectType:" + projectType);

    List<Task> tasks = new ArrayList<>();

    // LIKE compares ASCII letters case-insensitively, so ids differing only in case match the same
    // rows.
    String where = "sProjectId like ?";

    String[] params = new String[] {projectType.getId()};

    Cursor cursor = database2.query("Task", COLUMNS, where, params, null, null, null);

    if (cursor.moveToFirst()) {

      do {

        Task task = readTask(cursor, projectType);

        tasks.add(task);
      } while (cursor.moveToNext());
    }

    cursor.close();

    return tasks;
  }


  /**
   * Upsert keyed by task id and project id: existTask and updateTask use the same key, so an
   * update runs only when that exact row exists.
   */
  static boolean saveTaskInDb(Task task, SQLiteDatabase database2) {

    boolean ok;

    if (database2 == null)

      return false;

    Log.d(TAG, "saveTask() " + task);

    if (existTask(task.getTaskId(), task.getProjectId(), database2)) {

      ok = updateTask(task, task.getTaskId(), task.getProjectId(), database2);
    } else {

      ok = createTask(task, database2);

    }

    return ok;
  }


  /**
   * Finds the row by the old ids and overwrites every column, ids included, with newTask's values.
   * A null newTask counts as success without writing; otherwise the result is true only when a row
   * changed.
   */
  private static boolean updateTask(Task newTask, String oldTaskId, String oldProjectId, SQLiteDatabase database2) {

    boolean ok = false;

    if (database2 == null)

      return false;

    Log.d(TAG, "updateTask() " + newTask);

    if (newTask != null) {

      ContentValues values = toContentValues(newTask);

      String where = "sTaskId = ? AND sProjectId like ? ";

      String[] selectionArgs = new String[] {oldTaskId, oldProjectId};

      if (database2.update("Task", values, where, selectionArgs) > 0) {

        ok = true;
      }
    } else {

      ok = true;

    }

    return ok;

  }


  /**
   * Moves every task of the old project to the new project id; a null or empty id on either side
   * returns false without writing.
   */
  static boolean updateProjectsIds(String projectOldId, String projectNewId, SQLiteDatabase database2) {

    if (database2 == null || TextUtils.isEmpty(projectNewId) || TextUtils.isEmpty(projectOldId))

      return false;

    Log.d(TAG, "updateProjectsIds() projectOldId:" + projectOldId + ", projectNewId:" + projectNewId);

    ContentValues values = new ContentValues();

    values.put("sProjectId", projectNewId);

    String where = "sProjectId like ?";

    String[] selectionArgs = new String[] {projectOldId};

    return (database2.update("Task", values, where, selectionArgs) > 0);

  }


  /**
   * getDate() must be non-null here, because its epoch milliseconds are stored in dtDateLastUse.
   */
  private static ContentValues toContentValues(Task entity) {

    ContentValues values = new ContentValues();

    values.put("sTaskId", entity.getTaskId());

    values.put("sProjectId", entity.getProjectId());

    values.put("iColor", entity.getColor());

    values.put("sDescription", entity.getDescription());

    values.put("sPhase", entity.getPhase());

    values.put("bFinished", entity.isFinished());

    values.put("dtDateLastUse", entity.getDate().getTime());

    values.put("sJiraTaskId", entity.getJiraTask());

    values.put("iJiraAccountId", entity.getJiraAccount());

    values.put("sJiraAvatarUrl", entity.getJiraAvatarUrl());

    return values;
  }


  /**
   * A null task counts as created without inserting; otherwise success means insert returned a row
   * id rather than -1.
   */
  private static boolean createTask(Task task, SQLiteDatabase  database2) {

    boolean created = false;

    if (database2 == null)

      return false;

    Log.d(TAG, "createTask() " + task);

    if (task != null) {

      ContentValues values = toContentValues(task);

      long insertId = database2.insert("Task", null, values);

      created = insertId >= 0;

    } else {

      created = true;
    }

    return created;
  }


  /**
   * Matches on both task id and project id, the same key that updateTask uses.
   */
  private static boolean existTask(String id, String projectId, SQLiteDatabase database2) {

    if (database2 == null)

      return false;

    Log.d(TAG, "existTask() sTaskId:" + id);

    String[] columns = new String[] {"sTaskId"};

    String where = "sTaskId = ? AND sProjectId like ? ";

    String[] params = new String[] {id, projectId};

    Cursor cursor = database2.query("Task", columns, where, params, null, null, null);

    boolean exist = cursor.moveToFirst();

    cursor.close();

    return exist;

  }


  public boolean saveTask(Task task) {

    return saveTaskInDb(task, database);
  }



  /**
   * The row is located by oldTaskId and oldProjectId and overwritten with newTask. The try/finally
   * guarantees endTransaction runs, so a thrown exception or a false result rolls back every write
   * made here. The reference updates' own results are not checked and do not change ok.
   */
  public boolean updateTaskAndReferencesIds(Task newTask, String oldTaskId,String oldProjectId) {

    if (database == null)

      return false;

    Log.d(TAG, "updateTaskAndReferencesIds() " + newTask + ", oldTaskId:" + oldTaskId);

    database.beginTransaction();

    boolean ok;

    try {

      ok = updateTask(newTask, oldTaskId, oldProjectId, database);

      // References are rewritten only when the task id itself changed; a change of project or
      // other fields leaves them alone.
      if (ok && !newTask.getTaskId().equals(oldTaskId)) {

        UserActionTable.updateTaskIds(oldTaskId, newTask.getTaskId(), database);

        JiraWorklogStore.updateTaskId(oldTaskId, newTask.getTaskId(), oldProjectId, database);
      }

      if (ok)

        database.setTransactionSuccessful();

    } finally {

      database.endTransaction();
    }

    return ok;

  }



  /**
   * Deletes the rows with this task id in every project, not just one.
   */
  public boolean deleteTasks(String taskId) {

    Log.d(TAG, "deleteTasks() sTaskId:" + taskId);

    String where = "sTaskId = ? ";

    String[] selectionArgs = {taskId};

    return database.delete("Task", where, selectionArgs) > 0;

  }


  /**
   * Reassigns every row with this task id, whatever project it is in now.
   */
  public boolean updateProjectId(String taskId, String projectNewId) {

    Log.d(TAG, "updateProjectId() taskId:" + taskId + ", projectNewId:" + projectNewId);

    if (database == null)

      return false;

    ContentValues values = new ContentValues();

    values.put("sProjectId", projectNewId);

    String where = "sTaskId = ?";

    String[] selectionArgs = new String[] {taskId};

    return (database.update("Task", values, where, selectionArgs) > 0);

  }


  /**
   * A null date stores NULL, which readTask reads back as no last-use date.
   */
  public boolean updateLastDateUsed3(String taskId, Date date) {

    if (database == null)

      return false;

    Log.d(TAG, "updateLastDateUsed() sTaskId:" + taskId);

    ContentValues values = new ContentValues();

    values.put("dtDateLastUse", date != null ? date.getTime() : null);

    String where = "sTaskId = ?";

    String[] selectionArgs = new String[] {taskId};

    return (database.update("Task", values, where, selectionArgs) > 0);

  }
}
