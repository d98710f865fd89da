// Stand-in for Google Drive Android API's DriveFile (play-services-drive is not served here): a
// file of the on-device "cloud" (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveFile {
    public static final int MODE_READ_ONLY = 1;
    public static final int MODE_WRITE_ONLY = 2;

    public interface DownloadProgressListener {
    }

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** Read-only contents read the stored file; write-only contents start empty and replace it on commit. */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
            DownloadProgressListener listener) {
        DriveApi.Res res = new DriveApi.Res(driveId.file.isFile() ? DriveApi.OK
                : new Status(1, "No file " + driveId.getResourceId()));
        res.contents = driveId.file.isFile() ? new DriveContents(driveId.file) : null;
        return new PendingResult<DriveApi.DriveContentsResult>(res);
    }
}
