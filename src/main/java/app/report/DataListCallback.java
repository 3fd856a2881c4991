package app.report;

import app.ResultCallback2;
import app.settings.NamedView;

import java.util.List;

/**
 * Hands the built views to the presenter. Errors are ignored, so nothing is shown then.
 */
class DataListCallback implements ResultCallback2<List<NamedView>> {
    final ReportChartPresenter owner;

    DataListCallback(ReportChartPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onResult(List<NamedView> namedViews) {
        owner.publish(namedViews);
    }
}
