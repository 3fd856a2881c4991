// Stand-in for Google Play services' com.google.android.gms.drive.DriveId (not available here).
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
    private final File dir;

    DriveId(File dir) { this.dir = dir; }

    public DriveFile asDriveFile() { return new DriveFile(dir); }
}
