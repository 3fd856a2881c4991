package jaldanor.timeWorked.view.custom.chart;

import jaldanor.timeWorked.view.custom.RoundedDetailsView;

/**
 * Passes parent view clicks to PieChartView.handleTouch for its owner, with the coordinates
 * unchanged.
 */
class FieldTouchAdapter implements RoundedDetailsView.OnViewClickListener {

    final PieChartView owner;

    FieldTouchAdapter(PieChartView owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClicked(float x, float y) {
        owner.handleTouch(x, y);
    }
}
