/*
 * Handles the result of asking Drive for new, empty contents during an upload. On success it
 * builds a metadata set from the stored title and MIME type and asks the root folder to create a
 * file with those contents. It then chains a FileCreatedCallback, which reads the bytes to store
 * from this object's content field. On failure the listener gets the import-error message and the
 * chain stops.
 */
package app;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.MetadataChangeSet;

import jaldanor.studyTime.R;

class DriveContentsCallback implements ResultCallback<DriveApi.DriveContentsResult>
{
    final DriveSync owner;
    final String title;
    final String mimeType;
    final byte[] content;

    DriveContentsCallback(DriveSync driveSync, String title, String mimeType, byte[] content)
    {
        this.owner = driveSync;
        this.title = title;
        this.mimeType = mimeType;
        this.content = content;
    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result)
    {
        // The dialog is hidden before the status is checked, so it is gone on both paths,
        // including while the file is being created.
        owner.hideProgress();
        if (!result.getStatus().isSuccess())
        {
            Log.w(DriveSync.getLogTag(), "uploadFileToGDrive() onNewDriveContentsResult false");
            if (owner.listener != null) {
                owner.listener.onDriveFailure(R.string.importError, null);
            }
            return;
        }
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(title).setMimeType(mimeType).build();
        DriveContents driveContents = result.getDriveContents();
        Drive.DriveApi.getRootFolder(owner.apiClient).createFile(owner.apiClient, changeSet, driveContents).setResultCallback(new FileCreatedCallback(this));
    }
}
