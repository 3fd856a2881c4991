/*
 * Callable that builds the report cards by calling the builder's buildCards and returns that list,
 * so building can run wherever a Callable is accepted.
 */
package app.report;

import app.settings.NamedView;

import java.util.List;
import java.util.concurrent.Callable;

class ReportLoadCallable implements Callable<List<NamedView>> {
    final ReportCardsBuilder builder;

    ReportLoadCallable(ReportCardsBuilder reportCardsBuilder) {
        super();
        builder = reportCardsBuilder;
    }

    @Override
    public List<NamedView> call() throws Exception {
        return builder.buildCards();
    }
}
