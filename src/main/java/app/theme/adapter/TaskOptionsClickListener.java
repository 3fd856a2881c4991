/*
 * Sends a tap on a task's options button to onItemAction, the same callback the long press uses,
 * with the task and its bind-time position.
 */
package app.theme.adapter;

import android.view.View;

import app.model.Task;

class TaskOptionsClickListener implements View.OnClickListener {
    final ProjectSelectorAdapter.TaskViewHolder holder;
    final Task task;
    final int position;

    TaskOptionsClickListener(ProjectSelectorAdapter.TaskViewHolder holder1, Task task1, int position1) {
        this.holder = holder1;
        this.task = task1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        this.holder.adapter.listener.onItemAction(this.task, this.position);
    }
}
