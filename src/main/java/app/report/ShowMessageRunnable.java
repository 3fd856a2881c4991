/*
 * Runnable that builds and shows an alert with a title resource, a text message, the launcher icon
 * and one button handled by DismissOkListener.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;

import jaldanor.studyTime.R;

final class ShowMessageRunnable implements Runnable {
    final Activity activity;
    final int titleResId;
    final String message;

    ShowMessageRunnable(Activity activity, int titleResId, String message) {
        this.activity = activity;
        this.titleResId = titleResId;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(titleResId);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        // The button handler does nothing, so pressing it only closes the alert.
        alertDialog.setPositiveButton(R.string.cameBack, new DismissOkListener(this));
        alertDialog.create().show();
    }
}
