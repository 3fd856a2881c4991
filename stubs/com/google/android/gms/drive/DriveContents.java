// Stand-in for Google Play services' com.google.android.gms.drive.DriveContents (not available here):
// reading gives the file's current revision; commit stores what was written as a new revision (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class DriveContents {
    private final File dir;
    private final byte[] current;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    DriveContents(File dir, byte[] current) {
        this.dir = dir;
        this.current = current;
    }

    /**
     * Gives the bytes whatever mode the file was opened in, whereas Play services allows reading
     * only from contents opened with MODE_READ_ONLY.
     */
    public InputStream getInputStream() { return new ByteArrayInputStream(current != null ? current : new byte[0]); }

    public OutputStream getOutputStream() { return out; }

    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
        try {
            if (changeSet != null) changeSet.applyTo(dir);
            addRevision(dir, written());
            return new PendingResult<>(Status.RESULT_SUCCESS);
        } catch (IOException e) {
            return new PendingResult<>(new Status(CommonStatusCodes.ERROR, e.toString()));
        }
    }

    /**
     * Does nothing here, whereas Play services closes the contents and drops any changes written
     * to them.
     */
    public void discard(GoogleApiClient client) {}

    byte[] written() { return out.toByteArray(); }

    static File[] revisions(File dir) {
        File[] revisions = new File(dir, "revisions").listFiles();
        if (revisions == null) return new File[0];
        java.util.Arrays.sort(revisions, (a, b) -> Integer.compare(Integer.parseInt(a.getName()), Integer.parseInt(b.getName())));
        return revisions;
    }

    static byte[] latest(File dir) throws IOException {
        File[] revisions = revisions(dir);
        return revisions.length == 0 ? new byte[0] : Files.readAllBytes(revisions[revisions.length - 1].toPath());
    }

    static void addRevision(File dir, byte[] content) throws IOException {
        File folder = new File(dir, "revisions");
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
        Files.write(new File(folder, String.valueOf(revisions(dir).length + 1)).toPath(), content);
    }
}
