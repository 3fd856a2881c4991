/*
 * Maps the detail buttons to view modes: plus switches the owner to projects and minus back to
 * normal. Each mode is set before onDetailClicked runs, so the callback sees the new mode.
 */
package jaldanor.timeWorked.view.custom;

class WorkedDayDetailsListener implements RoundedDetailsView.OnDetailsControlListener {

    final WorkedDayView owner;

    WorkedDayDetailsListener(WorkedDayView owner) {
        this.owner = owner;
    }

    @Override
    public void onPlusClicked() {
        owner.mode = WorkedDayView.ViewMode.projects;

        owner.listener.onDetailClicked();
    }

    @Override
    public void onLessClicked() {
        owner.mode = WorkedDayView.ViewMode.normal;

        owner.listener.onDetailClicked();
    }
}
