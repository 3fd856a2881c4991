/*
 * Click listener bound to one fixed position, which it passes to the builder's onElementClicked on
 * every click.
 */
package app.report;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final ReportCardsBuilder builder;
    final int position;

    PositionClickListener(ReportCardsBuilder reportCardsBuilder, int position) {
        super();
        builder = reportCardsBuilder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        builder.onElementClicked(position);
    }
}
