package app.report;

import android.util.Log;

import app.ResultCallback2;
import app.settings.NamedView;

import java.util.List;

/**
 * Hands the built views to the presenter. Errors are logged, and nothing is shown then.
 */
class DataListCallback implements ResultCallback2<List<NamedView>> {
    final ReportChartPresenter owner;

    DataListCallback(ReportChartPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void onError(Exception e) {
        Log.e("DataListCallback", "Could not build report views", e);
    }

    @Override
    public void onResult(List<NamedView> namedViews) {
        owner.publish(namedViews);
    }
}
