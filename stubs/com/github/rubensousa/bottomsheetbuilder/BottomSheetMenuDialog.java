// Stand-in for the BottomSheetBuilder library's com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog (not available here).
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

public class BottomSheetMenuDialog extends BottomSheetDialog {
    public BottomSheetMenuDialog(Context context, int theme) {
        super(context, theme);
    }
}
