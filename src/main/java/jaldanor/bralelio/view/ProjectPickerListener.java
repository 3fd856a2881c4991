/*
 * Reacts to edits of the zone's in-action from a UserActionView. Each callback changes that
 * action, or replaces it, then sets the activity's changed flag and refreshes the view. Every
 * method expects the zone to already have an in-action, since it is read without a null check.
 */
package jaldanor.bralelio.view;

import java.lang.ref.WeakReference;
import java.util.Date;

import app.model.UserAction;
import jaldanor.timeWorked.view.activities.ProjectsSelectorActivity;
import jaldanor.timeWorked.view.custom.UserActionView;

class ProjectPickerListener implements UserActionView.OnDayEventListener {

    final WifiZoneCreationActivity activity;

    ProjectPickerListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTypeSelected(UserAction.ActionType actionType) {
        UserAction previous = activity.zone.getInAction();
        // A new action, dated now and carrying the chosen type, replaces the old one; its comment
        // and task are copied so only the type changes.
        UserAction newAction = new UserAction(new Date(), actionType);
        newAction.setComment(previous.getComment());
        newAction.setTask(previous.getTask());
        activity.zone.setOnInAction(newAction);
        activity.changed =true;
        activity.updateView();
    }

    @Override
    public void onDayClick(int day) {
        UserAction action = activity.zone.getInAction();
        // we need a reference to the action so once the result comes, we know where it belongs
        activity.pendingProjectRef = new WeakReference<>(action);
        // The selector is started with the current task and request code 123; its result comes
        // back to the activity, which finds the target action through pendingProjectRef.
        ProjectsSelectorActivity.startForResult(activity, action.getTask(), 123);
    }

    @Override
    public void onDayRemove(int day) {
        UserAction action = activity.zone.getInAction();
        // Removing resets the comment to an empty string and the task to null on the existing
        // action, rather than replacing it.
        action.setComment("");
        action.setTask(null);
        activity.changed = true;
        activity.updateView();
    }

    @Override
    public void onDayComment(int day, String comment) {
        UserAction action = activity.zone.getInAction();
        action.setComment(comment);
        activity.changed =true;
        activity.updateView();
    }

}
