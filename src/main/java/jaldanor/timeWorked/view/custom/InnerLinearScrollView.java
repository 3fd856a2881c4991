/*
 * Scroll view that holds a single vertical LinearLayout. addView(View) and removeViewAt are
 * forwarded into that layout, so callers stack and remove rows by their index within the list.
 */
package jaldanor.timeWorked.view.custom;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class InnerLinearScrollView extends ScrollView {
    private LinearLayout content;

    public InnerLinearScrollView(Context context) {
        super(context);

        this.content = new LinearLayout(context);
        this.content.setOrientation(LinearLayout.VERTICAL);

        // super.addView is required here, because the overridden addView would add the layout into
        // itself.
        super.addView(this.content);
    }

    @Override
    public void addView(View child) {
        this.content.addView(child);
    }

    @Override
    public void removeViewAt(int index) {
        this.content.removeViewAt(index);
    }
}
