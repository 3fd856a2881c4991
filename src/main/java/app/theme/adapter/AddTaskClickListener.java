/*
 * Forwards a tap on an add-task row to the owning ProjectSelectorAdapter's listener with the
 * position captured at bind time, and does nothing if that listener is null.
 */
package app.theme.adapter;

import android.view.View;

class AddTaskClickListener implements View.OnClickListener {
    final ProjectSelectorAdapter.AddTaskViewHolder holder;
    final int position;

    AddTaskClickListener(ProjectSelectorAdapter.AddTaskViewHolder holder1, int position1) {
        this.holder = holder1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onAddTaskClick(this.position);
        }
    }
}
