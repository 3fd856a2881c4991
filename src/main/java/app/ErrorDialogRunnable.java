/*
 * Shows the Google Play services error dialog for a failed connection's error code over the
 * activity taken from the owner's activityRef, using request code 0.
 */
package app;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

class ErrorDialogRunnable implements Runnable
{
    final DriveSync owner;
    final ConnectionResult result;

    ErrorDialogRunnable(DriveSync driveSync, ConnectionResult result)
    {
        this.owner = driveSync;
        this.result = result;
    }

    @Override
    public void run()
    {
        GoogleApiAvailability.getInstance().getErrorDialog(owner.activityRef.get(), result.getErrorCode(), 0).show();
    }
}
