// Stand-in for Google Drive Android API's Metadata (play-services-drive is not served here): one
// query match.
package com.google.android.gms.drive;

public class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
