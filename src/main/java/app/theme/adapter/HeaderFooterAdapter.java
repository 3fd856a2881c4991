/*
 * Wraps a subclass's content rows with an optional blank spacer row at the top and at the bottom.
 * Each constructor value does two jobs: any value above zero turns that spacer on and also sets
 * its height in pixels, while zero or less leaves it out. getItemViewType and onBindViewHolder
 * both shift the position down by one when a header exists, so subclasses only ever see indices
 * into their own content.
 */
package app.theme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class HeaderFooterAdapter<T extends SimpleViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int headerCount;
    private int footerCount;

    public HeaderFooterAdapter(int headerHeight, int footerHeight) {
        this.headerCount = headerHeight;
        this.footerCount = footerHeight;
    }

    /**
     * The spacer spans the full width.
     */
    private View createSpacer(Context context, int height) {
        View spacer = new View(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return spacer;
    }

    abstract int getViewType(int i);

    abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewGroup, int i);

    abstract void bindContentViewHolder(SimpleViewHolder simpleViewHolder, int i);

    abstract int getContentCount();

    @Override
    public int getItemCount() {
        int itemCount = getContentCount();
        if (this.headerCount > 0) {
            itemCount++;
        }
        if (this.footerCount > 0) {
            return itemCount + 1;
        }
        return itemCount;
    }

    // 100 is the header spacer, 101 the footer spacer
    @Override
    public int getItemViewType(int position) {
        // With both spacers on and three content rows, position 0 is type 100, and positions 1 to
        // 3 become content 0 to 2. Position 4 becomes 3, which is not below 3, so it is 101.
        // Subclass view types must differ from 100 and 101.
        if (this.headerCount > 0) {
            if (position == 0) {
                return 100;
            }
            position--;
        }
        // Without a footer, every remaining position goes to the subclass unchecked.
        if (this.footerCount <= 0 || position < getContentCount()) {
            return getViewType(position);
        }
        return 101;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        if (this.headerCount > 0) {
            if (position != 0) {
                position--;
            } else {
                return;
            }
        }
        // Spacers need no binding, since their height is fixed in onCreateViewHolder.
        if (this.footerCount > 0 && position >= getContentCount()) {
            return;
        }
        // Because of this cast, createContentViewHolder must return a SimpleViewHolder subclass.
        bindContentViewHolder((SimpleViewHolder) baseHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 100:
                return new SimpleViewHolder(createSpacer(parent.getContext(), this.headerCount));
            case 101:
                return new SimpleViewHolder(createSpacer(parent.getContext(), this.footerCount));
            default:
                return createContentViewHolder(parent, viewType);
        }
    }
}
