/*
 * Adapter that shows a list of OptionItem rows, each with a label and an optional icon, and
 * reports row clicks through OptionClickListener. Each bind attaches a fresh ItemClickListener to
 * the row, and that listener reads the listener field back from this adapter when the row is
 * clicked.
 */
package jaldanor.common.views.options;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.theme.adapter.DateVersionAdapter;
import app.theme.adapter.SimpleViewHolder;
import jaldanor.studyTime.R;

public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DateVersionAdapter.class.getSimpleName();

    private List<OptionItem> items;
    private WeakReference<Context> contextRef;
    /**
     * Package-private so ItemClickListener can reach it; it is called on every row click, so it
     * must not be null when rows are tapped.
     */
    OptionClickListener listener;

    public OptionAdapter(Context context, List<OptionItem> optionItems, OptionClickListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.items = optionItems;
        this.listener = listener;
    }

    public interface OptionClickListener {
        public void onOptionClick(Object payload, int position);
    }

    static class OptionViewHolder extends SimpleViewHolder {
        TextView textView;
        ImageView iconView;
        View rootView;

        OptionViewHolder(View containerView) {
            super(containerView);
            textView = containerView.findViewById(R.id.text_item_select_option_alert_view_text);
            iconView = containerView.findViewById(R.id.image_item_select_option_alert_view_icon);
            rootView = containerView;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OptionItem item = this.items.get(position);
        // The cast holds because onCreateViewHolder only creates OptionViewHolder.
        OptionViewHolder optionHolder = ((OptionViewHolder)holder);
        if (item.getIconRes() != null) {
            optionHolder.iconView.setImageResource(item.getIconRes());
            // Visibility is set both ways because recycled holders keep the state of the item they
            // last showed.
            optionHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            optionHolder.iconView.setVisibility(View.GONE);
        }
        optionHolder.textView.setText(item.getLabel());

        final Object itemPayload = item.getPayload();
        // Replaces any listener from a previous bind of this recycled row, so clicks carry the
        // current item's payload.
        optionHolder.rootView.setOnClickListener(
                new ItemClickListener(this,itemPayload,holder)
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_option_alert_view, parent,false);
        return new OptionViewHolder(view);
    }
}
