/*
 * Sends a tap on a project row to the owning ProjectSelectorAdapter's listener with the Project
 * bound at that time. The listener is called without a check, so it must be set.
 */
package app.theme.adapter;

import android.view.View;

import app.model.Project;

class ProjectClickListener implements View.OnClickListener {
    final ProjectSelectorAdapter.ProjectViewHolder holder;
    final Project project;

    ProjectClickListener(ProjectSelectorAdapter.ProjectViewHolder holder1, Project project1) {
        this.holder = holder1;
        this.project = project1;
    }

    @Override
    public void onClick(View view) {
        this.holder.adapter.listener.onProjectClick(this.project);
    }
}
