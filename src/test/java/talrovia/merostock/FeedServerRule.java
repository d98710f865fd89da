package talrovia.merostock;

import feedserver.FeedServer;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Runs the stand-in feed server on a fresh folder per test; put() writes what a URL answers. */
public class FeedServerRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();

    @Override
    protected void before() throws Throwable {
        folder.create();
        FeedServer.start(folder.getRoot());
    }

    @Override
    protected void after() {
        FeedServer.stop();
        folder.delete();
    }

    public FeedServerRule put(String url, String body) throws IOException {
        return put(url, body.getBytes(StandardCharsets.UTF_8));
    }

    public FeedServerRule put(String url, byte[] body) throws IOException {
        File f = file(url);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body);
        return this;
    }

    /** What the server now holds for the URL (e.g. after a chat POST). */
    public String read(String url) throws IOException {
        return new String(Files.readAllBytes(file(url).toPath()), StandardCharsets.UTF_8);
    }

    private File file(String url) {
        URI u = URI.create(url);
        return FeedServer.fileFor(folder.getRoot(), u.getHost(), u.getPath(), u.getQuery());
    }
}
