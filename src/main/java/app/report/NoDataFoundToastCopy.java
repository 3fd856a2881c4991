/*
 * Runnable that, when run, shows the short no-data-found toast on the activity held by the given
 * DataPresenter.
 */
package app.report;

import android.widget.Toast;

import jaldanor.studyTime.R;

class NoDataFoundToastCopy implements Runnable {
    final DataPresenter parent;

    NoDataFoundToastCopy(DataPresenter dataPresenter) {
        this.parent = dataPresenter;
    }

    @Override
    public void run() {
        Toast.makeText(parent.activityRef.get(), R.string.no_data_found_xml_file, Toast.LENGTH_SHORT).show();
    }
}
