/*
 * Handles the open of an existing Drive file during an upload. It writes the whole byte array to
 * the contents' output stream, closes it, and commits through a CommitCallback. On the success
 * path the progress dialog stays up until the commit answers. A failed open or an exception while
 * writing hides the dialog and reports an import error to the listener.
 */
package app;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;

import java.io.OutputStream;

import jaldanor.studyTime.R;

class OpenContentsCallback implements ResultCallback<DriveApi.DriveContentsResult>
{
    final DriveSync owner;
    final byte[] content;

    OpenContentsCallback(DriveSync driveSync, byte[] content)
    {
        this.owner = driveSync;
        this.content = content;
    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result)
    {
        if (!result.getStatus().isSuccess())
        {
            Log.w(DriveSync.getLogTag(), "updateFileContent() onOpenResult false");
            owner.hideProgress();
            if (owner.listener != null) {
                owner.listener.onDriveFailure(R.string.importError, null);
            }
            return;
        }
        DriveContents contents = result.getDriveContents();
        try
        {
            OutputStream outputStream = contents.getOutputStream();
            outputStream.write(content);
            // The stream is closed before the commit, so all bytes are in the contents when they
            // are committed.
            outputStream.close();

            // Passing null commits the new bytes without changing any metadata.
            contents.commit(owner.apiClient, null).setResultCallback(new CommitCallback(this));
        }
        catch (Exception e)
        {
            Log.e(DriveSync.getLogTag(), "updateFileContent() error " + e);
            // Discarding releases the contents, so a partial write is never committed.
            contents.discard(owner.apiClient);
            owner.hideProgress();
            if (owner.listener != null) {
                owner.listener.onDriveFailure(R.string.importError, null);
            }
        }
    }
}
