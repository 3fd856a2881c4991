/*
 * Applies edits from the exit-action view to the zone's out action inside GpsZoneCreationActivity.
 * A day click stores a weak reference to the current out action and opens the project selector
 * with ACTION_REQUEST; the activity later writes the chosen task into that action. Comment, type
 * and remove events change the action, set hasChanges and call updateView so the form redraws.
 */
package jaldanor.gpszones.view;

import java.lang.ref.WeakReference;
import java.util.Date;

import app.model.UserAction;

import jaldanor.timeWorked.view.activities.ProjectsSelectorActivity;
import jaldanor.timeWorked.view.custom.UserActionView;

class UntilEventsListener implements UserActionView.OnDayEventListener {
    final GpsZoneCreationActivity activity;

    UntilEventsListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDayClick(int weekDay) {
        UserAction outAction = activity.zone.getOutAction();
        activity.pendingProjectRef = new WeakReference<>(outAction);
        ProjectsSelectorActivity.startForResult(activity, outAction.getTask(),
                GpsZoneCreationActivity.ACTION_REQUEST);
    }

    @Override
    public void onDayComment(int weekDay, String comment) {
        UserAction outAction = activity.zone.getOutAction();
        // Only a comment that differs from the stored one marks a change; an equal comment leaves
        // hasChanges and the view untouched.
        if (!outAction.getComment().equals(comment)) {
            outAction.setComment(comment);
            activity.hasChanges = true;
            activity.updateView();
        }
    }

    @Override
    public void onTypeSelected(UserAction.ActionType actionType) {
        UserAction outAction = activity.zone.getOutAction();
        // A type change builds a new action stamped with the current time, carries over comment
        // and task, and replaces the out action.
        UserAction newAction = new UserAction(new Date(), actionType);
        newAction.setComment(outAction.getComment());
        newAction.setTask(outAction.getTask());
        activity.zone.setOutAction(newAction);
        activity.hasChanges = true;
        activity.updateView();
    }

    @Override
    public void onDayRemove(int weekDay) {
        // Clear the comment and the task of the action
        UserAction outAction = activity.zone.getOutAction();
        // Clears comment and task, flags the change and refreshes the view.
        outAction.setComment("");
        outAction.setTask(null);
        activity.hasChanges = true;
        activity.updateView();
    }
}
