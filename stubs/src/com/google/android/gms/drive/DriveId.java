// Stand-in for Google Drive Android API's DriveId (play-services-drive is not served here): names
// a file of the on-device "cloud" (see DriveApi); its resource id is the stored file's name.
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
    final File file;

    DriveId(File file) {
        this.file = file;
    }

    public String getResourceId() {
        return file.getName();
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    @Override
    public String toString() {
        return "DriveId:" + getResourceId();
    }
}
