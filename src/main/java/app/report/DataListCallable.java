/*
 * Builds, as a Callable, the list of report views for the presenter's current view mode, reading
 * the presenter's data and colours directly.
 */
package app.report;

import app.model.ProjectGrouping;
import app.model.WorkedTimeSource;
import app.settings.NamedView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class DataListCallable implements Callable<List<NamedView>> {
    final ReportChartPresenter owner;

    DataListCallable(ReportChartPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public List<NamedView> call() throws Exception {
        List<NamedView> listNamedViews = new ArrayList<>();
        WorkedTimeSource selectedData;
        NamedView chartViewProjectsSection;
        // Month and week each add a grouped chart and a per-project chart, while year adds only
        // its grouped chart, so the list holds three views or two. Any mode other than month or
        // year uses the week data and charts.
        switch (owner.viewMode) {
            case month:
                selectedData = owner.monthInfo;
                listNamedViews.add(owner.createMonthChart(ProjectGrouping.grouped));
                chartViewProjectsSection = owner.createMonthChart(ProjectGrouping.specific_projects);
                break;
            case year:
                selectedData = owner.yearInfo;
                chartViewProjectsSection = owner.createYearChart(ProjectGrouping.grouped);
                break;
            default:
                selectedData = owner.weekInfo;
                listNamedViews.add(owner.createWeekChart(ProjectGrouping.grouped));
                chartViewProjectsSection = owner.createWeekChart(ProjectGrouping.specific_projects);
                break;
        }

        // The projects section always comes last and is built from the same period's data as the
        // charts.
        listNamedViews.add(chartViewProjectsSection);
        listNamedViews.add(ProjectsReport.createProjectsSection(owner.activityRef2, selectedData, owner.defaultFontColor, owner.cardBackgroundColor, owner.cardBorderColor));
        return listNamedViews;
    }
}
