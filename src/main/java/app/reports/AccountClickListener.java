/*
 * Forwards a click on the account row to the owning DriveFileVersionsFragment, which shows its
 * loading state and then calls the import controller's attach.
 */
package app.reports;

import android.view.View;

class AccountClickListener implements View.OnClickListener {
    final DriveFileVersionsFragment fragment;

    AccountClickListener(DriveFileVersionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshAccount();
    }
}
