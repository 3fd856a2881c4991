/*
 * Handles clicks on a two-level pie chart of projects. Clicking a slice whose key is a loaded
 * project draws that project's chart and stores the project in item. Clicking any other key shows
 * a summary for that key. A center click returns to the chart of all loaded projects, and the
 * chart's tag chooses the measure kind for each drill-down.
 */
package app.report;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.model.WorkedProject;
import jaldanor.timeWorked.view.custom.chart.PieChartView;

final class ElementClickListener implements PieChartView.OnElementClickListener {
    final PieChartView view;
    final HashMap loadedItems;
    final WeakReference activityRef;
    final ProjectsReport.MeasureKind type;

    /**
     * The project being shown, or null at the top level; legend clicks use it to choose between
     * drilling down and showing a summary.
     */
    WorkedProject item;

    ElementClickListener(PieChartView view, HashMap loadedItems, WeakReference activityRef, ProjectsReport.MeasureKind type) {
        this.view = view;
        this.loadedItems = loadedItems;
        this.activityRef = activityRef;
        this.type = type;

        this.item = null;
    }

    /**
     * Falls back to time when the tag is null or is not an enum constant name; for example, the
     * tag "foo" logs the error and gives time.
     */
    private ProjectsReport.MeasureKind parseType(String viewTag) {
        ProjectsReport.MeasureKind result = ProjectsReport.MeasureKind.time;

        try {
            result = Enum.valueOf(ProjectsReport.MeasureKind.class, viewTag);
        } catch (Exception e) {
            Log.d(ProjectsReport.TAG, "onClickElement() error casting EnumDetailsProjectType. exception: " + e.getMessage());
        }

        return result;
    }

    @Override
    public void onCenterClick(String key) {
        // Clearing item first means the next legend click drills down again instead of showing a
        // summary.
        item = null;
        // Redraws with the type given to the constructor, not the kind parsed from the tag.
        ProjectsReport.fillChart(activityRef, view, loadedItems, type);
        view.invalidate();
    }

    @Override
    public void onLegendClick(String key, String ownerName) {
        if (item == null) {
            onSliceClick(key, ownerName);
        } else {
            ProjectsReport.MeasureKind reportType = parseType(view.getTagId());

            ProjectsReport.showSummaryForKey(activityRef, item, key, view, reportType);
        }
    }

    @Override
    public void onSliceClick(String key, String ownerName) {
        ProjectsReport.MeasureKind reportType = parseType(view.getTagId());

        if (loadedItems.containsKey(key)) {
            item = (WorkedProject) loadedItems.get(key);
            ProjectsReport.loadProjectChart(activityRef, item, view, reportType);
        } else {
            ProjectsReport.showSummaryForKey(activityRef, item, key, view, reportType);
        }
    }
}
