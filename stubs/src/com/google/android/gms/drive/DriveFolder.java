// Stand-in for Google Drive Android API's DriveFolder (play-services-drive is not served here):
// a folder of the on-device "cloud" (see DriveApi).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class DriveFolder {
    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    private final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changes,
            DriveContents contents) {
        // The random name is the resource id from the start, whereas the real API assigns one only
        // once the file reaches the server.
        File file = new File(dir, UUID.randomUUID().toString());
        DriveApi.Res res;
        try {
            contents.writeTo(file);
            DriveApi.writeMeta(file, changes);
            res = new DriveApi.Res(DriveApi.OK);
            res.file = new DriveFile(new DriveId(file));
        } catch (IOException e) {
            res = new DriveApi.Res(new Status(1, e.toString()));
        }
        return new PendingResult<DriveFileResult>(res);
    }
}
