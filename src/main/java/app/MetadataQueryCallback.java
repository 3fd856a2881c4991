/*
 * Handles the result of the file query for a download. When an entry is found, it opens that file
 * read-only with a ReadContentsCallback, which reaches this object's owner through it. The
 * progress dialog stays up on that path until reading finishes. When no entry is untrashed, or the
 * query itself fails, it hides the dialog at once and reports to the listener through
 * onOperationFailed. A failed query and a file that is not found get different messages.
 */
package app;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

import jaldanor.studyTime.R;

/**
 * First download step. It opens the first entry that is not trashed and reads it through
 * ReadContentsCallback.
 */
class MetadataQueryCallback implements ResultCallback<DriveApi.MetadataBufferResult>
{
    final DriveSync owner;

    MetadataQueryCallback(DriveSync driveSync)
    {
        this.owner = driveSync;
    }

    @Override
    public void onResult(DriveApi.MetadataBufferResult result)
    {
        if (result.getStatus().isSuccess())
        {
            Log.d(DriveSync.getLogTag(), "downloadFileFromGDrive() onQueryResult true");
            MetadataBuffer buffer = result.getMetadataBuffer();
            Metadata metadata = null;
            // Editability is not checked here, because the file is only read.
            for (int i = 0; i < buffer.getCount(); i++) {
                if (!buffer.get(i).isTrashed())
                {
                    metadata = buffer.get(i);
                    break;
                }
            }
            if (metadata != null)
            {
                DriveFile file = metadata.getDriveId().asDriveFile();
                // The null argument means no progress listener for the open. The dialog is hidden
                // later by ReadContentsCallback.
                file.open(owner.apiClient, DriveFile.MODE_READ_ONLY, null).setResultCallback(new ReadContentsCallback(this));
            }
            else
            {
                Log.w(DriveSync.getLogTag(), "downloadFileFromGDrive() onQueryResult metadata null");
                owner.hideProgress();
                if (owner.listener != null) {
                    // Every entry being trashed counts as file-not-found, not as a load error.
                    owner.listener.onOperationFailed(R.string.importErrorFileNotFound, null);
                }
            }
            // The buffer can be released here because the DriveFile was already taken from the
            // entry's DriveId before the open started.
            buffer.release();
        }
        else
        {
            Log.w(DriveSync.getLogTag(), "downloadFileFromGDrive() onQueryResult false");
            owner.hideProgress();
            if (owner.listener != null) {
                owner.listener.onOperationFailed(R.string.error_loading_data, null);
            }
        }
    }
}
