// Stand-in for Google Drive Android API's DriveApi (play-services-drive is not served here): the
// "cloud" is the folder drive/ in the app's files directory. Each file is stored under its
// resource id, with its metadata (title, mime type, starred) beside it in "<id>.meta".
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class DriveApi {
    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    public interface DriveIdResult extends Result {
        DriveId getDriveId();
    }

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    /**
     * Nothing is synced: the status only tells whether the drive folder exists, unlike the real
     * call, which syncs with the Drive service.
     */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<Status>(folder(client).isDirectory() ? OK : new Status(1, "No drive folder"));
    }

    /**
     * Matches come from the local folder at call time, in file-name order, where the real query
     * asks the Drive service.
     */
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        File folder = folder(client);
        String[] names = folder.list();
        Arrays.sort(names);
        List<Metadata> found = new ArrayList<Metadata>();
        for (String name : names) {
            File file = new File(folder, name);
            if (!name.endsWith(".meta") && query.matches(readMeta(file))) {
                found.add(new Metadata(new DriveId(file)));
            }
        }
        Res res = new Res(OK);
        res.buffer = new MetadataBuffer(found);
        return new PendingResult<MetadataBufferResult>(res);
    }

    /**
     * A stored file of that name is looked up locally, where the real call resolves the resource
     * id through the Drive service.
     */
    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        File file = new File(folder(client), resourceId);
        Res res = new Res(file.isFile() ? OK : new Status(1, "No file " + resourceId));
        res.driveId = file.isFile() ? new DriveId(file) : null;
        return new PendingResult<DriveIdResult>(res);
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        Res res = new Res(OK);
        res.contents = new DriveContents(null);
        return new PendingResult<DriveContentsResult>(res);
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(folder(client));
    }

    static final Status OK = new Status(0, null);

    static File folder(GoogleApiClient client) {
        File folder = new File(client.getContext().getFilesDir(), "drive");
        folder.mkdirs();
        return folder;
    }

    static Properties readMeta(File file) {
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(file.getPath() + ".meta")) {
            meta.load(in);
        } catch (IOException e) {
            // a file without metadata has none to match
        }
        return meta;
    }

    static void writeMeta(File file, MetadataChangeSet changes) throws IOException {
        Properties meta = readMeta(file);
        meta.putAll(changes.values);
        try (OutputStream out = new FileOutputStream(file.getPath() + ".meta")) {
            meta.store(out, null);
        }
    }

    /** One result type for every call: each call fills the part its callers read. */
    static class Res implements MetadataBufferResult, DriveIdResult, DriveContentsResult,
            DriveFolder.DriveFileResult {
        final Status status;
        MetadataBuffer buffer;
        DriveId driveId;
        DriveContents contents;
        DriveFile file;

        Res(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }

        public DriveId getDriveId() {
            return driveId;
        }

        public DriveContents getDriveContents() {
            return contents;
        }

        public DriveFile getDriveFile() {
            return file;
        }
    }
}
