// Stand-in for the BottomSheetBuilder library's com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
// (not available here): a bottom sheet dialog listing the menu's visible items.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

public class BottomSheetBuilder {
    public static final int MODE_LIST = 0;

    private final Context context;
    private final int theme;
    private Menu menu;
    private boolean expandOnStart;
    private int itemTextColor;
    private BottomSheetItemClickListener listener;

    public BottomSheetBuilder(Context context) { this(context, 0); }

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    // Only the list mode is drawn.
    public BottomSheetBuilder setMode(int mode) { return this; }
    public BottomSheetBuilder expandOnStart(boolean expand) { expandOnStart = expand; return this; }
    public BottomSheetBuilder setMenu(Menu menu) { this.menu = menu; return this; }

    public BottomSheetBuilder setMenu(int menuRes) {
        menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);
        return this;
    }

    public BottomSheetBuilder setItemTextColor(int color) { itemTextColor = color; return this; }
    public BottomSheetBuilder setItemTextColorResource(int colorRes) { return setItemTextColor(ContextCompat.getColor(context, colorRes)); }
    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) { this.listener = listener; return this; }

    public BottomSheetMenuDialog createDialog() {
        final BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(context, theme);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; menu != null && i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            // Each row is a bare TextView of the item's title; the library's list mode also shows
            // each item's icon and uses its own row layout.
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setPadding(padding, padding, padding, padding);
            if (itemTextColor != 0) row.setTextColor(itemTextColor);
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onBottomSheetItemClick(item);
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        if (expandOnStart) {
            dialog.setOnShowListener(d -> {
                View sheet = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                if (sheet != null) BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        }
        return dialog;
    }
}
