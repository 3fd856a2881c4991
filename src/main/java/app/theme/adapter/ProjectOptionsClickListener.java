/*
 * Sends a tap on a project row's options button to the owning adapter's listener through
 * onItemAction, the same call a long press makes, with the project and its position.
 */
package app.theme.adapter;

import android.view.View;

import app.model.Project;

class ProjectOptionsClickListener implements View.OnClickListener {
    final ProjectSelectorAdapter.ProjectViewHolder holder;
    final Project project;
    final int position;

    ProjectOptionsClickListener(ProjectSelectorAdapter.ProjectViewHolder holder1, Project project1, int position1) {
        this.holder = holder1;
        this.project = project1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        this.holder.adapter.listener.onItemAction(this.project, this.position);
    }
}
