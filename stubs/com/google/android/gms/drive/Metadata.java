// Stand-in for Google Play services' com.google.android.gms.drive.Metadata (not available here):
// read from a file folder's metadata.properties (see DriveApi).
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Metadata {
    private final File dir;
    private final Properties properties;

    private Metadata(File dir, Properties properties) {
        this.dir = dir;
        this.properties = properties;
    }

    static Metadata read(File dir) {
        Properties properties = load(dir);
        return properties.isEmpty() ? null : new Metadata(dir, properties);
    }

    static Properties load(File dir) {
        Properties properties = new Properties();
        File file = new File(dir, "metadata.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ignored) {
                properties.clear();
            }
        }
        return properties;
    }

    public DriveId getDriveId() { return new DriveId(dir); }
    public String getTitle() { return properties.getProperty("title"); }
    public boolean isTrashed() { return Boolean.parseBoolean(properties.getProperty("trashed")); }
    /**
     * Unlike Play services, which reports the user's edit permission on Drive, this checks only
     * whether the local folder is writable.
     */
    public boolean isEditable() { return dir.canWrite(); }
}
