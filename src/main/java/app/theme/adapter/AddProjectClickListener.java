/*
 * Forwards a tap on the add-project row to the owning ProjectSelectorAdapter's listener, passing
 * the position captured at bind time. Nothing happens when that listener is null.
 */
package app.theme.adapter;

import android.view.View;

class AddProjectClickListener implements View.OnClickListener {
    final ProjectSelectorAdapter.AddProjectViewHolder holder;
    final int position;

    AddProjectClickListener(ProjectSelectorAdapter.AddProjectViewHolder holder1, int position1) {
        this.holder = holder1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onAddProjectClick(this.position);
        }
    }
}
