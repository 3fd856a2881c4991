/*
 * Keeps a zone's entry and exit UserActions as two rows of the WifiZoneUserAction table, keyed by
 * zone id and told apart by the bInAction flag. save replaces a zone's rows by deleting them, then
 * inserting the in row followed by the out row. getActionPair reads them back, rebuilds each
 * action, reattaches its task through ProjectManager and orders the pair by the flag. All work
 * uses the handle passed in, so writes join any transaction the caller has open.
 */
package app.zone.store;

import android.support.v4.util.Pair;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import app.model.WorkedZone;
import app.settings.ProjectManager;
import app.worktime.db.WorkedTimeDbHelper;

import java.util.Date;

class WifiZoneActionStore {
	private static final String logTag = WifiZoneActionStore.class.getSimpleName();
	/**
	 * Columns fetched by getActionPair; readActionPair looks each one up by name, so their order
	 * here does not matter.
	 */
	private String[] columnNames = new String[] { "sWifiZoneId", "dtDate", "eWorkingState", "sComment", "sProjectId",
			"sTaskId", "bInAction" };
	private SQLiteDatabase database;

	WifiZoneActionStore(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Uses the same exact match as getActionPair, so the rows deleted are the rows read.
	 */
	private boolean deleteActions(String wifiZoneId) {
		String[] where = new String[] { wifiZoneId };
		return database.delete("WifiZoneUserAction", "sWifiZoneId = ? ", where) > 0;
	}

	/**
	 * Returns null when any step throws, such as a missing column, an eWorkingState text that
	 * names no ActionType, or a dtDate that DATE_FORMAT cannot parse. A project or task that can
	 * no longer be found is only logged, and the action is kept without a task.
	 */
	private Pair<UserAction, Boolean> readActionPair(Cursor cursor) {
		Pair<UserAction, Boolean> pair = null;
		try {
			final String comment = cursor.getString(cursor.getColumnIndexOrThrow("sComment"));
			final String timeStamp = cursor.getString(cursor.getColumnIndexOrThrow("dtDate"));
			final UserAction.ActionType actionType = Enum.valueOf(UserAction.ActionType.class,
					cursor.getString(cursor.getColumnIndexOrThrow("eWorkingState")));
			final String projectId = cursor.getString(cursor.getColumnIndexOrThrow("sProjectId"));
			final String taskId = cursor.getString(cursor.getColumnIndexOrThrow("sTaskId"));
			final boolean bInAction = cursor.getInt(cursor.getColumnIndexOrThrow("bInAction")) != 0;
			final Date timeStampDate = WorkedTimeDbHelper.DATE_FORMAT.parse(timeStamp);

			UserAction action = new UserAction(timeStampDate, actionType);
			action.setComment(comment);

			// Look up project and task; log an error if either no longer exists in the current config.
			if (projectId != null && projectId.length() > 0) {
				Project p = ProjectManager.getInstance().getProject(projectId);
				if (p != null) {
					Task t = p.getTaskById(taskId);
					if (t != null) {
						action.setTask(t);
					} else {
						Log.e(logTag, "error reading userAction task not found for id: " + taskId);
					}
				} else {
					Log.e(logTag, "error reading userAction. project not found for id: : " + projectId);
				}
			}
			pair = new Pair<>(action, bInAction);

		} catch (Exception e) {
			Log.d(logTag, "cursorToEntity() error reading data from data base " + cursor.getString(0));
		}
		return pair;
	}

	/**
	 * bIn marks whether this row is the zone's entry action; readActionPair reads it back as a
	 * non-zero integer.
	 */
	private ContentValues toContentValues(UserAction action, String wzId, boolean bIn) {
		ContentValues values = new ContentValues();
		values.put("sWifiZoneId", wzId);
		values.put("dtDate", WorkedTimeDbHelper.DATE_FORMAT.format(action.getTime()));
		values.put("sComment", action.getComment());
		values.put("eWorkingState", action.getActionType().toString());
		values.put("sProjectId", action.getProjectId());
		values.put("sTaskId", action.getTaskId());
		values.put("bInAction", bIn);

		return values;
	}


	/**
	 * insert returns -1 on error, so if the in row fails the out row is never written and the
	 * result is false.
	 */
	private boolean saveActions(WorkedZone wz) {
		boolean result = true;
		if (wz != null) {
			final String wzId = wz.getId();
			ContentValues wzActionValues = toContentValues(wz.getInAction(), wzId, true);
			long iRow = database.insert("WifiZoneUserAction", null, wzActionValues);
			if (iRow >= 0) {
				wzActionValues = toContentValues(wz.getOutAction(), wzId, false);
				iRow = database.insert("WifiZoneUserAction", null, wzActionValues);
			}
			result = iRow >= 0 ? true : false;
		}
		return result;
	}

	/**
	 * Both rows must read cleanly, or the result is null; any third row for the same id is
	 * ignored. If the out row comes back first, firstResult.second is false, so the second row
	 * becomes the in action and the first becomes the out action.
	 */
	public Pair<UserAction, UserAction> getActionPair(String wifiZoneId) {
		if (database == null) {
			return null;
		}
		Pair<UserAction, UserAction> actionPair = null;
		Cursor cursor = database.query("WifiZoneUserAction", columnNames,
                "sWifiZoneId = ?", new String[] { wifiZoneId }, null, null, null);
		try {
		if (cursor.moveToFirst()) {

			Pair<UserAction, Boolean> firstResult = readActionPair(cursor);
			Pair<UserAction, Boolean> secondResult = cursor.moveToNext() ? readActionPair(cursor) : null;
			if (firstResult != null && secondResult != null) {
				UserAction a1 = firstResult.second ? firstResult.first : secondResult.first;
				UserAction a2 = firstResult.second ? secondResult.first : firstResult.first;
				actionPair = new Pair<>(a1, a2);
			}
		}
		} finally {
			cursor.close();
		}
		return actionPair;
	}

	/**
	 * Old rows are deleted first so repeated saves keep two rows per zone; the delete result is
	 * not checked because a zone saved for the first time has none.
	 */
	boolean save(WorkedZone wz) {
		boolean result = false;
		if (database != null) {
			deleteActions(wz.getId());
			result = saveActions(wz);
		}
		return result;
	}
}
