// Stand-in for Google Play services' com.google.android.gms.drive.DriveFolder (not available here):
// createFile makes a new file folder under the stand-in's Drive folder (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class DriveFolder {
    public static class DriveFileResult implements Result {
        private final Status status;
        private final DriveFile file;

        DriveFileResult(Status status, DriveFile file) { this.status = status; this.file = file; }

        @Override public Status getStatus() { return status; }
        public DriveFile getDriveFile() { return file; }
    }

    private final File dir;

    DriveFolder(File dir) { this.dir = dir; }

    /**
     * Unlike Play services, this writes the file on the calling thread before returning; only the
     * callback comes later.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        File fileDir = new File(dir, UUID.randomUUID().toString());
        try {
            if (!fileDir.mkdirs()) throw new IOException("cannot create " + fileDir);
            changeSet.applyTo(fileDir);
            byte[] written = contents.written();
            if (written.length > 0) DriveContents.addRevision(fileDir, written);
            return new PendingResult<>(new DriveFileResult(Status.RESULT_SUCCESS, new DriveFile(fileDir)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveFileResult(new Status(CommonStatusCodes.ERROR, e.toString()), null));
        }
    }
}
