/*
 * A holder with no fields, used for spacer rows and as the base of the content holders.
 */
package app.theme.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
