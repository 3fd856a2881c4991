/*
 * Sends a tap on a task row to the owning ProjectSelectorAdapter's listener with the task and
 * position captured at bind time. The listener is called without a null check.
 */
package app.theme.adapter;

import android.view.View;

import app.model.Task;

class TaskClickListener implements View.OnClickListener {
    final ProjectSelectorAdapter.TaskViewHolder holder;
    final Task task;
    final int position;

    TaskClickListener(ProjectSelectorAdapter.TaskViewHolder holder1, Task task1, int position1) {
        this.holder = holder1;
        this.task = task1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        this.holder.adapter.listener.onTaskClick(this.task, this.position);
    }
}
