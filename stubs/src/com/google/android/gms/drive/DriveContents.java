// Stand-in for Google Drive Android API's DriveContents (play-services-drive is not served here):
// what is written goes to a buffer that reaches the stored file on commit (or createFile); the
// input stream reads the stored file.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final File file;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    DriveContents(File file) {
        this.file = file;
    }

    public OutputStream getOutputStream() {
        return buffer;
    }

    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The open mode is not checked, so contents opened read-only commit their empty buffer over
     * the stored file; the real API refuses to commit read-only contents.
     */
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changes) {
        if (file == null) {
            return new PendingResult<Status>(new Status(1, "New contents are saved with createFile"));
        }
        try {
            writeTo(file);
            if (changes != null) {
                DriveApi.writeMeta(file, changes);
            }
            return new PendingResult<Status>(DriveApi.OK);
        } catch (IOException e) {
            return new PendingResult<Status>(new Status(1, e.toString()));
        }
    }

    public void discard(GoogleApiClient client) {
    }

    void writeTo(File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            buffer.writeTo(out);
        }
    }
}
