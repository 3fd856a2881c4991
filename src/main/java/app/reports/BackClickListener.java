/*
 * Click handler for the back image that dismisses the owning versions dialog, whichever view was
 * clicked.
 */
package app.reports;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final DriveFileVersionsFragment fragment;

    BackClickListener(DriveFileVersionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
