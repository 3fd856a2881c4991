/*
 * Final step of updating an existing Drive file: it receives the commit status, hides the progress
 * dialog of the DriveSync reached through its OpenContentsCallback, and then tells that
 * DriveSync's listener either of a failure, with the import-error message, or of a successful
 * upload.
 */
package app;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import jaldanor.studyTime.R;

class CommitCallback implements ResultCallback<Status>
{
    final OpenContentsCallback owner;

    CommitCallback(OpenContentsCallback openContentsCallback)
    {
        this.owner = openContentsCallback;
    }

    @Override
    public void onResult(Status status)
    {
        owner.owner.hideProgress();
        if (!status.isSuccess())
        {
            Log.w(DriveSync.getLogTag(), "updateFileContent() onCommitResult false");
            if (owner.owner.listener != null) {
                owner.owner.listener.onDriveFailure(R.string.importError, null);
            }
            return;
        }
        if (owner.owner.listener != null) {
            owner.owner.listener.onUploadResult(true);
        }
    }
}
