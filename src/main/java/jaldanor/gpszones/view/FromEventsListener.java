/*
 * Applies edits from the entry-action view to the zone's in action inside GpsZoneCreationActivity.
 * A day click stores a weak reference to the current in action and opens the project selector with
 * ACTION_REQUEST; the activity later writes the chosen task into that same action. Comment, type
 * and remove events change the action, set hasChanges and call updateView so the form redraws.
 */
package jaldanor.gpszones.view;

import java.lang.ref.WeakReference;
import java.util.Date;

import app.model.UserAction;

import jaldanor.timeWorked.view.activities.ProjectsSelectorActivity;
import jaldanor.timeWorked.view.custom.UserActionView;

class FromEventsListener implements UserActionView.OnDayEventListener {
    final GpsZoneCreationActivity activity;

    FromEventsListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDayClick(int weekDay) {
        UserAction inAction = activity.zone.getInAction();
        activity.pendingProjectRef = new WeakReference<>(inAction);
        ProjectsSelectorActivity.startForResult(activity, inAction.getTask(),
                GpsZoneCreationActivity.ACTION_REQUEST);
    }

    @Override
    public void onDayComment(int weekDay, String comment) {
        UserAction inAction = activity.zone.getInAction();
        // Only a comment that differs from the stored one counts as a change; an equal comment
        // leaves hasChanges and the view untouched.
        if (!inAction.getComment().equals(comment)) {
            inAction.setComment(comment);
            activity.hasChanges = true;
            activity.updateView();
        }
    }

    @Override
    public void onTypeSelected(UserAction.ActionType actionType) {
        UserAction inAction = activity.zone.getInAction();
        // A type change builds a new action stamped with the current time, carries over comment
        // and task, and replaces the in action instead of mutating it.
        UserAction newAction = new UserAction(new Date(), actionType);
        newAction.setComment(inAction.getComment());
        newAction.setTask(inAction.getTask());
        activity.zone.setInAction(newAction);
        activity.hasChanges = true;
        activity.updateView();
    }

    @Override
    public void onDayRemove(int weekDay) {
        // Clear the comment and the task of the action
        UserAction inAction = activity.zone.getInAction();
        // Clears comment and task, marks the zone as changed and refreshes the view.
        inAction.setComment("");
        inAction.setTask(null);
        activity.hasChanges = true;
        activity.updateView();
    }
}
