/*
 * Reports the end of a load as a short toast on the owner listener's activity; errors also get a
 * debug log line.
 */
package app.settings;

import android.util.Log;
import android.widget.Toast;

import app.ResultCallback2;

import jaldanor.studyTime.R;

class ToastLoadCallback implements ResultCallback2<Boolean> {
    final ExportDataClickListener owner;

    ToastLoadCallback(ExportDataClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Boolean result) {
        // Only an explicit true shows the success text; false and null both show the loading
        // error.
        Toast.makeText(
                owner.activity
                        , result != null && result ? R.string.sucess : R.string.error_loading_data
                , Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void onError(Exception e) {
        Toast.makeText(owner.activity, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
        Log.d(SettingsController.getTag(), "Error: " + e);
    }
}
