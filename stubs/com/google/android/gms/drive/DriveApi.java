// Stand-in for Google Play services' com.google.android.gms.drive.DriveApi (not available here).
// The stand-in keeps Drive on this machine: a folder (system property "gms.drive.dir", else "gms-drive" in the
// app's files dir) holds one folder per file, named by its id, with metadata.properties (title, mimeType, trashed)
// and revisions/1, revisions/2, ... (the contents of each commit; the highest number is the current one).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveApi {
    public static final String DIR_PROPERTY = "gms.drive.dir";

    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) { this.status = status; this.contents = contents; }

        @Override public Status getStatus() { return status; }
        public DriveContents getDriveContents() { return contents; }
    }

    public static class MetadataBufferResult implements Result {
        private final Status status;
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) { this.status = status; this.buffer = buffer; }

        @Override public Status getStatus() { return status; }
        public MetadataBuffer getMetadataBuffer() { return buffer; }
    }

    DriveApi() {}

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(new DriveContentsResult(Status.RESULT_SUCCESS, new DriveContents(null, null)));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(root(client));
    }

    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        List<Metadata> found = new ArrayList<>();
        File[] dirs = root(client).listFiles(File::isDirectory);
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                Metadata metadata = Metadata.read(dir);
                if (metadata != null && query.matches(metadata)) found.add(metadata);
            }
        }
        return new PendingResult<>(new MetadataBufferResult(Status.RESULT_SUCCESS, new MetadataBuffer(found)));
    }

    static File root(GoogleApiClient client) {
        String dir = System.getProperty(DIR_PROPERTY);
        File root = dir != null ? new File(dir) : new File(client.getContext().getFilesDir(), "gms-drive");
        root.mkdirs();
        return root;
    }
}
