// Stand-in for Google Play services' com.google.android.gms.drive.DriveFile (not available here):
// one file folder of the stand-in's Drive folder (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    public static final int MODE_WRITE_ONLY = 536870912;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final File dir;

    DriveFile(File dir) { this.dir = dir; }

    /**
     * The listener is never called here, whereas Play services reports download progress to it.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        try {
            if (!dir.isDirectory()) throw new IOException("no such file " + dir.getName());
            byte[] current = mode == MODE_WRITE_ONLY ? null : DriveContents.latest(dir);
            return new PendingResult<>(new DriveApi.DriveContentsResult(Status.RESULT_SUCCESS, new DriveContents(dir, current)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(CommonStatusCodes.ERROR, e.toString()), null));
        }
    }
}
