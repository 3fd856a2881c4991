/*
 * Sends a long press on a project row to the owning adapter's listener as onItemAction, with the
 * project and its position. It returns true, so the press counts as handled and no click follows.
 */
package app.theme.adapter;

import android.view.View;

import app.model.Project;

class ProjectLongClickListener implements View.OnLongClickListener {
    final ProjectSelectorAdapter.ProjectViewHolder holder;
    final Project project;
    final int position;

    ProjectLongClickListener(ProjectSelectorAdapter.ProjectViewHolder holder1, Project project1, int position1) {
        this.holder = holder1;
        this.project = project1;
        this.position = position1;
    }

    @Override
    public boolean onLongClick(View view) {
        this.holder.adapter.listener.onItemAction(this.project, this.position);
        return true;
    }
}
