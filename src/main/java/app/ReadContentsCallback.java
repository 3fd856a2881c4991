/*
 * Final step of a download. It reads the opened contents line by line, joins the lines into one
 * string, and hands that string to the listener. On every path after a successful open, it then
 * discards the contents and hides the progress dialog. It reaches DriveSync through its
 * MetadataQueryCallback's owner.
 */
package app;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import jaldanor.studyTime.R;

class ReadContentsCallback implements ResultCallback<DriveApi.DriveContentsResult>
{
    final MetadataQueryCallback owner;

    ReadContentsCallback(MetadataQueryCallback metadataQueryCallback)
    {
        this.owner = metadataQueryCallback;
    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result)
    {
        if (!result.getStatus().isSuccess())
        {
            Log.w(DriveSync.getLogTag(), "downloadFileFromGDrive() onFileOpen false");
            owner.owner.hideProgress();
            if (owner.owner.listener != null) {
                owner.owner.listener.onOperationFailed(R.string.error_loading_data, null);
            }
            return;
        }
        Log.d(DriveSync.getLogTag(), "downloadFileFromGDrive() onFileOpen true");
        DriveContents driveContents = result.getDriveContents();
        try
        {
            // No charset is given, so the bytes are decoded with the platform default, which on
            // Android is UTF-8.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(driveContents.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings and none are added back. Contents of "a\nb\n"
                // therefore arrive as "ab".
                builder.append(line);
            }
            String sResult = builder.toString();
            if (owner.owner.listener != null) {
                owner.owner.listener.onFileDownloaded(sResult);
            }
        }
        catch (IOException e)
        {
            // Only IOException is caught. The listener receives the exception itself, and the
            // cleanup below still runs.
            Log.e(DriveSync.getLogTag(), "downloadFileFromGDrive() error " + e);
            if (owner.owner.listener != null) {
                owner.owner.listener.onOperationFailed(R.string.error_loading_data, e);
            }
        }
        // The file was opened read-only, so there is nothing to commit. Discarding simply releases
        // the contents.
        driveContents.discard(owner.owner.apiClient);
        owner.owner.hideProgress();
    }
}
