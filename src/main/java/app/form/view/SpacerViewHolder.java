/*
 * Minimal holder for spacer rows, and the base type for FormAdapter's field holders.
 */
package app.form.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacerViewHolder extends RecyclerView.ViewHolder {
    public SpacerViewHolder(View itemView) {
        super(itemView);
    }
}
