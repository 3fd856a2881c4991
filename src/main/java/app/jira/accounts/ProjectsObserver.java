/*
 * Passes the task presenter's notifications to the dialog. A List payload replaces the shown
 * items, and anything else, including null, is ignored.
 */
package app.jira.accounts;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

class ProjectsObserver implements Observer {
    final JiraProjectSelectorDialog owner;

    ProjectsObserver(JiraProjectSelectorDialog jiraProjectSelectorDialog) {
        this.owner = jiraProjectSelectorDialog;
    }

    @Override
    public void update(Observable observable, Object object) {
        if (object != null && (object instanceof List)) {
            this.owner.showProjects((List) object);
        }
    }
}
