/*
 * Receives the built report cards: a result goes straight to the builder's publish, while a
 * failure is only logged with its exception and nothing is published.
 */
package app.report;

import android.util.Log;

import app.ResultCallback2;
import app.settings.NamedView;

import java.util.List;

class ReportResultListener implements ResultCallback2<List<NamedView>> {
    final ReportCardsBuilder builder;

    ReportResultListener(ReportCardsBuilder reportCardsBuilder) {
        super();
        builder = reportCardsBuilder;
    }

    @Override
    public void onError(Exception exception) {
        Log.e("ReportResultListener", "Could not build report views", exception);
    }

    @Override
    public void onResult(List<NamedView> namedViews) {
        builder.publish(namedViews);
    }
}
