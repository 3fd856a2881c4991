// Stand-in for the BottomSheetBuilder library's com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener (not available here).
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);
}
