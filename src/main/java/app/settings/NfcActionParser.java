/*
 * Turns text from an NFC tag into a UserAction stamped with the current time, or null. Segments
 * split on '/' must start with the domain and 'action', then name the action type, optionally
 * followed by a comment or project and task IDs. Actions are built only while NFC is enabled in
 * AppSettings.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import java.util.Date;

import app.model.Project;
import app.model.Task;
import app.model.UserAction;
import app.report.DialogHelper;
import app.AnalyticsHelper;

public class NfcActionParser {

    private static NfcActionParser instance;

    private static final String TAG = "I";

    private NfcActionParser()
    {
    }

    public static NfcActionParser getInstance()
    {
        if (instance == null) {
            instance = new NfcActionParser();
        }
        return instance;
    }

    public UserAction parseNfcMessage(Activity activity, String msgNfcAction) {
        UserAction actionFound = null;
        Log.d(TAG, "processNfcMessage() message: " + msgNfcAction);
        try {
            // A null message, or a type name that Enum.valueOf rejects with
            // IllegalArgumentException, lands in the catch and yields null.
            String[] items = msgNfcAction.split("/");
            // Fewer than three segments or another prefix returns null without reaching the error
            // log.
            if (items.length > 2 && ("example.workedTime".equals(items[0]) && "action".equals(items[1]))) {
                // format: <domain>/action/<ActionType>[/<comment> | /<projectId>/<taskId>]
                UserAction.ActionType actionType = Enum.valueOf(UserAction.ActionType.class, items[2]);
                String comment = "";
                Task task = null;

                if (items.length > 3) {
                    // Example: example.workedTime/action/working/P1/T2 gives a working action with
                    // task T2 of project P1; with four segments, or any other type, segment four
                    // becomes the comment.
                    if (UserAction.ActionType.working == actionType && items.length == 5) {
                        String projectId = items[3];
                        String taskId = items[4];
                        Project project = ProjectManager.getInstance().getProject(projectId);
                        // An unknown project leaves the task null rather than failing.
                        if (project != null)
                            task = project.getTaskById(taskId);
                    }
                    else
                        comment = items[3];
                }
                if (AppSettings.getInstance().isNfcEnabled()) {
                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50L);
                    actionFound = new UserAction(new Date(), actionType);
                    actionFound.setTask(task);
                    actionFound.setComment(comment);
                    AnalyticsHelper.logNfcEvent("nfcMan_1", "action_added_" + actionType.toString());
                }
                else {
                    DialogHelper.showNfcUnlockDialog(activity);
                    AnalyticsHelper.logNfcEvent("nfcMan_2", "nfc_locked");
                }
            }
        } catch (Exception e) {
            // unknown action type or malformed message
            Log.e(TAG, "processNfcMessage() Error parsing action to a real state, ");
        }
        return actionFound;
    }




}
