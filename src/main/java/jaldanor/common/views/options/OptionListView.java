/*
 * Vertical RecyclerView that lists option rows; callers fill it with setOptions.
 */
package jaldanor.common.views.options;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import app.DisplayHelper;

public class OptionListView extends RecyclerView {

    public OptionListView(Context context) {
        super(context);
        applyPadding();
    }

    private void applyPadding() {
        // Top and bottom padding comes from DisplayHelper converting 10 with the screen's display
        // metrics; the sides stay at zero.
        int padding = DisplayHelper.toPixels(10, getContext().getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
    }

    public void setOptions(List<OptionItem> optionItems, OptionAdapter.OptionClickListener listener) {
        // Each call installs a new layout manager and a new adapter, replacing any earlier options
        // and listener.
        setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new OptionAdapter(getContext(), optionItems, listener);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
