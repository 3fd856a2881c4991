/*
 * Stores the two user actions of each Wi-fi zone, one for entering and one for leaving, as two
 * rows of WifiZoneUserAction told apart by the bInAction flag. saveZoneActions deletes the zone's
 * rows, then inserts the in action followed by the out action. getUserActionPair reads the rows
 * back and orders them as (in, out). Dates are written and parsed with the shared
 * WorkedTimeDbHelper.DATE_FORMAT. When a row is read, its task is looked up again by project and
 * task id through ProjectManager.
 */
package app.bralelio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Pair;
import android.util.Log;

import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import jaldanor.bralelio.detect.WifiZone;
import app.settings.ProjectManager;
import app.worktime.db.WorkedTimeDbHelper;

import java.util.Date;

class WifiZoneUserActionStore {
    private static final String TAG = "c";

    private SQLiteDatabase db;
    private String[] columns = {
            "sWifiZoneId",
            "dtDate",
            "eWorkingState",
            "sComment",
            "sProjectId",
            "sTaskId",
            "bInAction"
    };

    WifiZoneUserActionStore(SQLiteDatabase db){
        this.db = db;
    }

    /**
     * Returns the action with its in flag. It returns null when any column cannot be read, the
     * date does not parse, or eWorkingState names no ActionType constant.
     */
    private Pair<UserAction, Boolean> cursorToUserActionPair(Cursor cursor) {
        Pair<UserAction, Boolean> actionPair = null;
        try {
            String comment = cursor.getString(cursor.getColumnIndexOrThrow("sComment"));
            long date = WorkedTimeDbHelper.DATE_FORMAT.parse(cursor.getString(cursor.getColumnIndexOrThrow("dtDate"))).getTime();
            UserAction.ActionType action = Enum.valueOf(UserAction.ActionType.class,
                    cursor.getString(cursor.getColumnIndexOrThrow("eWorkingState")));
            String projectId = cursor.getString(cursor.getColumnIndexOrThrow("sProjectId"));
            String taskId = cursor.getString(cursor.getColumnIndexOrThrow("sTaskId"));

            boolean isInAction = cursor.getInt(cursor.getColumnIndexOrThrow("bInAction")) != 0;

            UserAction userAction = new UserAction(new Date(date), action);
            userAction.setComment(comment);
            // A project or task id that can no longer be resolved is logged, and the action is
            // still returned without a task.
            if (projectId != null && projectId.length() > 0) {
                Project project = ProjectManager.getInstance().getProject(projectId);
                if (project != null) {
                    Task task = project.getTaskById(taskId);
                    if (task != null) {
                        userAction.setTask(task);
                    } else {
                        Log.e(TAG, "error reading userAction task not found for id: " + taskId);
                    }
                } else {
                    Log.e(TAG, "error reading userAction. project not found for id: : " + projectId);
                }
            }
            actionPair = new Pair<>(userAction, isInAction);
        } catch (Exception e) {
            Log.d(TAG, "cursorToEntity() error reading data from data base " +
                    cursor.getString(0));
        }
        return actionPair;
    }

    private ContentValues userActionToValues(UserAction userAction, String zoneId, boolean isInAction) {
        ContentValues values = new ContentValues();

        values.put("sWifiZoneId", zoneId);
        values.put("dtDate", WorkedTimeDbHelper.DATE_FORMAT.format(userAction.getTime()));
        values.put("sComment", userAction.getComment());
        values.put("eWorkingState", userAction.getActionType().toString());
        values.put("sProjectId", userAction.getProjectId());
        values.put("sTaskId", userAction.getTaskId());
        // SQLite stores the boolean as 1 or 0, which cursorToUserActionPair reads back with
        // getInt(...) != 0.
        values.put("bInAction", isInAction);

        return values;
    }

    /**
     * The out action is inserted only if the in action was. saved reflects the last insert tried,
     * and a null zone counts as saved.
     */
    private boolean saveUserActions(WifiZone wifiZone) {
        boolean saved = true;
        if (wifiZone != null) {
            long rowId = 0;
                ContentValues values = userActionToValues(wifiZone.getInAction(), wifiZone.getId(), true);
            rowId = db.insert("WifiZoneUserAction", null, values);
            if(rowId >= 0){
                values = userActionToValues(wifiZone.getOutAction(), wifiZone.getId(), false);
                rowId = db.insert("WifiZoneUserAction", null, values);
            }
            saved = rowId >= 0;
        }
        return saved;
    }

    private boolean deleteUserActions(String zoneId) {
        String where = "sWifiZoneId = ? ";
        String[] whereArgs = {
                zoneId,
        };

        int rowsDeleted = db.delete("WifiZoneUserAction", where, whereArgs);
        return rowsDeleted > 0;
    }

    public Pair<UserAction, UserAction> getUserActionPair(String zoneId) {
        if (db == null) {
            return null;
        }

        Pair<UserAction, UserAction> actionPair = null;

        Cursor cursor = db.query("WifiZoneUserAction", columns,
                "sWifiZoneId = ?", new String[]{zoneId}, null, null, null);

        // Only the first two rows are read. Example: if the out row (flag false) comes first,
        // pair1.second is false, so the in slot takes pair2.first and the out slot takes
        // pair1.first. Fewer than two rows, or a row that fails to parse, gives null.
        if(cursor.moveToFirst()) {
            Pair<UserAction, Boolean> pair1 = cursorToUserActionPair(cursor);
            Pair<UserAction, Boolean> pair2 = cursor.moveToNext() ? cursorToUserActionPair(cursor) : null;
            if(pair1 != null && pair2 != null) {
                // adjust the order of the pair of user action.
                actionPair = new Pair<>(
                        pair1.second ? pair1.first : pair2.first,
                        pair1.second ? pair2.first : pair1.first);
            }

        }
        cursor.close();
        return actionPair;
    }

    /**
     * Has no transaction of its own. In WifiZoneStore.saveZone it runs inside the transaction
     * opened by saveZones, so a failed insert also rolls back the delete.
     */
    boolean saveZoneActions(WifiZone wifiZone) {
        if (db == null) {
            return false;
        }

        deleteUserActions(wifiZone.getId());
        return saveUserActions(wifiZone);
    }
}
