package app.belmevio;

import android.content.DialogInterface;

/**
 * Negative button of the no-zones dialog. Clicking a dialog button already dismisses it, so no
 * action is needed here.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final GpsZonesPresenter owner;

    /**
     * Instantiates a new Cancel click listener.
     *
     * @param owner the presenter that shows the dialog
     */
    CancelClickListener(GpsZonesPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // nothing
    }
}
