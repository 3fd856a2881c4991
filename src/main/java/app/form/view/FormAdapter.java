/*
 * Wraps a RecyclerView list of form fields with an optional blank spacer row at the top and
 * another at the bottom. Subclasses supply the field count, view types, holders and binding in
 * field indices. This class shifts adapter positions past the header, handles spacer positions
 * itself, and creates spacer views at the configured pixel heights. A height of zero or less turns
 * that spacer off.
 */
package app.form.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class FormAdapter<T extends SpacerViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view types; resolveViewType must return other values, or a field would get a spacer
     * holder.
     */
    private static final int HEADER_SPACER = 100;
    private static final int FOOTER_SPACER = 101;

    private int headerHeight;
    private int footerHeight;

    public FormAdapter(int headerHeight, int footerHeight) {
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    abstract int resolveViewType(int index);

    abstract RecyclerView.ViewHolder createFieldViewHolder(ViewGroup parent, int viewType);

    abstract void bindField(SpacerViewHolder holder, int index);

    abstract int getFieldCount();

    /**
     * With a header of 24, a footer of 24 and 3 fields, the count is 5.
     */
    @Override
    public int getItemCount() {
        int itemCount = this.getFieldCount();

        if (this.headerHeight > 0) {
            itemCount++;
        }

        if (this.footerHeight > 0) {
            itemCount++;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the spacer and field indices start one lower; with 3
        // fields, position 4 becomes 3 and is the footer.
        if (this.headerHeight > 0) {
            if (position == 0) {
                return HEADER_SPACER;
            }

            position--;
        }

        if (this.footerHeight > 0) {
            if (position >= this.getFieldCount()) {
                return FOOTER_SPACER;
            }
        }

        return this.resolveViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.headerHeight > 0) {
            if (position == 0) {
                return;
            }

            position--;
        }

        if (this.footerHeight > 0) {
            if (position >= this.getFieldCount()) {
                return;
            }
        }

        // createFieldViewHolder must return a SpacerViewHolder subclass, or this cast throws
        // ClassCastException.
        this.bindField((SpacerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_SPACER) {
            return new SpacerViewHolder(this.createSpacerView(parent.getContext(), this.headerHeight));
        }

        if (viewType == FOOTER_SPACER) {
            return new SpacerViewHolder(this.createSpacerView(parent.getContext(), this.footerHeight));
        }

        return this.createFieldViewHolder(parent, viewType);
    }

    /**
     * The width fills the parent and the height is in pixels, as LayoutParams expects.
     */
    protected View createSpacerView(Context context, int height) {
        View spacerView = new View(context);
        spacerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
        ));
        return spacerView;
    }
}
