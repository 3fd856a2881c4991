/*
 * Starts the resolution flow that a failed connection offers, on the activity from the owner's
 * activityRef, with request code 123. If the intent cannot be sent, it logs the error and hands
 * the exception to the listener's onError.
 */
package app;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

class ResolutionStartRunnable implements Runnable
{
    final DriveSync owner;
    final ConnectionResult result;

    ResolutionStartRunnable(DriveSync driveSync, ConnectionResult result)
    {
        this.owner = driveSync;
        this.result = result;
    }

    @Override
    public void run()
    {
        try
        {
            result.startResolutionForResult(owner.activityRef.get(), 123);
            return;
        }
        catch (IntentSender.SendIntentException e)
        {
            Log.e(DriveSync.getLogTag(), "Exception while starting resolution activity", e);
            if (owner.listener != null) {
                owner.listener.onError(e);
            }
        }
    }
}
