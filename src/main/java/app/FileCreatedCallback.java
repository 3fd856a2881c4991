/*
 * Passes the Drive file-creation result, together with the bytes held by the DriveContentsCallback
 * that created it, to DriveSync.onCreatedFileResult. It checks no status itself.
 */
package app;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;

class FileCreatedCallback implements ResultCallback<DriveFolder.DriveFileResult>
{
    final DriveContentsCallback owner;

    FileCreatedCallback(DriveContentsCallback driveContentsCallback)
    {
        this.owner = driveContentsCallback;
    }

    @Override
    public void onResult(DriveFolder.DriveFileResult result)
    {
        this.owner.owner.onCreatedFileResult(result, this.owner.content);
    }
}
