// Stand-in for Google Play services' com.google.android.gms.drive.MetadataChangeSet (not available here):
// applied by writing the changed fields into a file folder's metadata.properties (see DriveApi).
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public final class MetadataChangeSet {
    private final String title;
    private final String mimeType;

    private MetadataChangeSet(String title, String mimeType) {
        this.title = title;
        this.mimeType = mimeType;
    }

    void applyTo(File dir) throws IOException {
        Properties properties = Metadata.load(dir);
        if (title != null) properties.setProperty("title", title);
        if (mimeType != null) properties.setProperty("mimeType", mimeType);
        properties.putIfAbsent("trashed", "false");
        try (OutputStream out = new FileOutputStream(new File(dir, "metadata.properties"))) {
            properties.store(out, null);
        }
    }

    public static class Builder {
        private String title;
        private String mimeType;

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMimeType(String mimeType) { this.mimeType = mimeType; return this; }
        public MetadataChangeSet build() { return new MetadataChangeSet(title, mimeType); }
    }
}
