/*
 * Forwards a tap on the rounded view, with its coordinates, to the owner's handleClick.
 */
package jaldanor.timeWorked.view.custom;

class WorkedDayPointListener implements RoundedDetailsView.OnViewClickListener {

    final WorkedDayView owner;

    WorkedDayPointListener(WorkedDayView owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClicked(float x, float y) {
        owner.handleClick(x, y);
    }
}
