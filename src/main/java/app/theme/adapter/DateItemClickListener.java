/*
 * Reports a tap on a date row to the DateVersionAdapter's click listener with the index captured
 * at bind time, which already excludes the header spacer.
 */
package app.theme.adapter;

import android.view.View;

class DateItemClickListener implements View.OnClickListener {
    final DateVersionAdapter adapter;
    final int position;

    DateItemClickListener(DateVersionAdapter adapter1, int position1) {
        this.adapter = adapter1;
        this.position = position1;
    }

    @Override
    public void onClick(View view) {
        this.adapter.clickListener.onDateClick(this.position);
    }
}
