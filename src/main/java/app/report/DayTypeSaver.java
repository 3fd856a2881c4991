/*
 * Applies a day type chosen in the type picker to the presenter's current day, first adding an
 * unknown action when a normal or extra festive day has no actions, and shows a toast if the day
 * rejects the type.
 */
package app.report;

import android.widget.Toast;

import app.model.WorkedDay;
import jaldanor.studyTime.R;

class DayTypeSaver implements DialogHelper.DayTypeListener {
    final DayEditPresenter presenter;

    DayTypeSaver(DayEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTypeSelected(WorkedDay.DayType type) {
        // A null type means nothing was chosen and leaves the day untouched.
        if (type != null) {
            boolean needsConfirmation = type == WorkedDay.DayType.normalDay
                    || type == WorkedDay.DayType.extraFestive;
            if (needsConfirmation && presenter.day.getActionCount() == 0) {
                // ask to add one or more actions
                presenter.addUnknownAction();
            }
            // apply the change
            if (presenter.day.setDayType(type)) {
                // edited by user
                presenter.setChangesMade(true);
                // Changes are flagged and published only when setDayType returns true.
                presenter.publish(presenter.day);
            } else {
                Toast.makeText(presenter.activityRef.get(), R.string.errorMarkDayAs, Toast.LENGTH_LONG).show();
            }
        }
    }
}
