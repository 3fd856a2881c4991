package jaldanor.timeWorked.view.activities;

import app.jira.model.JiraItem;

import java.util.Observable;
import java.util.Observer;

/**
 * Refresh by task update call.
 * <p/>
 */
class TaskUpdateObserver implements Observer {

    final EditTaskActivity activity;

    TaskUpdateObserver(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Refrescar form actualizando el objeto task
        if (arg != null && arg instanceof JiraItem) {
            activity.loadTask((JiraItem) arg);
        }
    }
}
