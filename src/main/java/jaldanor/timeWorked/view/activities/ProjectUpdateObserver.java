/*
 * java.util Observer that hands a JiraItem passed as the update argument to the edited project's
 * activity.
 */
package jaldanor.timeWorked.view.activities;

import app.jira.model.JiraItem;

import java.util.Observable;
import java.util.Observer;

/**
 * Applies the Jira project picked for the edited project.
 */
class ProjectUpdateObserver implements Observer {
    final EditProjectActivity activity;

    ProjectUpdateObserver(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any other argument type, and null, is ignored without error.
        if (arg instanceof JiraItem) {
            activity.onProjectSelected((JiraItem) arg);
        }
    }
}
