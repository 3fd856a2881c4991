/*
 * Turns a long press on a task row into onItemAction on the owning adapter's listener, with the
 * task and position. It returns true to mark the press as consumed.
 */
package app.theme.adapter;

import android.view.View;

import app.model.Task;

class TaskLongClickListener implements View.OnLongClickListener {
    final ProjectSelectorAdapter.TaskViewHolder holder;
    final Task task;
    final int position;

    TaskLongClickListener(ProjectSelectorAdapter.TaskViewHolder holder1, Task task1, int position1) {
        this.holder = holder1;
        this.task = task1;
        this.position = position1;
    }

    @Override
    public boolean onLongClick(View view) {
        this.holder.adapter.listener.onItemAction(this.task, this.position);
        return true;
    }
}
