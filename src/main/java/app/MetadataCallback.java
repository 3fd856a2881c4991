/*
 * Receives the result of the file query that starts an upload. It sends the work on to either
 * DriveSync.createFile or DriveSync.updateFileContent, passing the bytes, name and MIME type it
 * was built with. The progress dialog is hidden as soon as the query answers, whatever its status.
 * A failed query reaches the listener as an import error.
 */
package app;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

import jaldanor.studyTime.R;

/**
 * Handles the file query for an upload. Updates the first entry that is not trashed and is
 * editable; with no such entry, a new file is created.
 */
class MetadataCallback implements ResultCallback<DriveApi.MetadataBufferResult>
{
    final DriveSync owner;
    /**
     * content goes unchanged to whichever path is chosen. fileName and mimeType are used only when
     * a file is created.
     */
    final byte[] content;
    final String fileName;
    final String mimeType;

    MetadataCallback(DriveSync driveSync, byte[] content, String fileName, String mimeType)
    {
        this.owner = driveSync;
        this.content = content;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    public void onResult(DriveApi.MetadataBufferResult result)
    {
        owner.hideProgress();
        if (result.getStatus().isSuccess())
        {
            MetadataBuffer metadata = result.getMetadataBuffer();
            Metadata dataFile = null;
            // Entries are checked in the order the buffer returns them, so when two entries
            // qualify the earlier one is updated.
            for (int i = 0; i < metadata.getCount(); i++) {
                if ((!metadata.get(i).isTrashed()) && (metadata.get(i).isEditable())) {
                    dataFile = metadata.get(i);
                    break;
                }
            }
            // For example, a buffer holding only a trashed copy finds no match. A new file is then
            // created and the trashed copy is left alone.
            if (dataFile == null) {
                owner.createFile(content, fileName, mimeType);
            } else {
                owner.updateFileContent(dataFile.getDriveId().asDriveFile(), content);
            }
            // Released only after the chosen entry's DriveId has been read, since every entry
            // belongs to this buffer.
            metadata.release();
        } else {
            Log.w(DriveSync.getLogTag(), "uploadFileToGDrive() onQueryResult false");
            if (owner.listener != null) {
                owner.listener.onDriveFailure(R.string.importError, null);
            }
        }
    }
}
