/*
 * On a pull-to-refresh, shows the versions dialog's loading state first and then asks its
 * controller to reload versions.
 */
package app.reports;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DriveFileVersionsFragment fragment;

    SwipeRefreshListener(DriveFileVersionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.showLoading();
        fragment.accountManager.loadVersions();
    }
}
