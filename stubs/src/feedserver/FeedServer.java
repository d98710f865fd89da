// Stands in for the app's remote servers (the stock feeds, the nepalstock.com pages, the live-data
// service, the news feed and images): answers GET and POST on 127.0.0.1:80 with the files of a
// data folder. stubs/hosts points the app's hosts at this machine.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The reply to http://host/path?query is the file {@link #fileFor}(data, host, path, query); a
 * missing file gives 404. One write: a form POST (e.g. name and message) to a file holding a JSON
 * array of objects whose first object has exactly the posted fields appends them as a new object
 * and answers the updated array, as the chat server does.
 */
public class FeedServer {
    private static HttpServer server;

    /** Usage: FeedServer DATA_FOLDER (e.g. stubs/data); runs until killed. */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]));
        System.out.println("Feed server on 127.0.0.1:80 serving " + args[0]);
    }

    public static synchronized void start(File dataDir) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ex -> serve(ex, dataDir));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * data/host/path; a path ending in "/" (or empty) gets "index.html"; a query adds "_" and the
     * decoded query with every character but letters, digits, '.', '-' and '=' made '_'.
     * E.g. http://nepalstock.com/a/?stock-symbol=X&_limit=7 -> nepalstock.com/a/index.html_stock-symbol=X__limit=7
     */
    public static File fileFor(File dataDir, String host, String path, String query) {
        String name = path == null || path.isEmpty() ? "/" : path;
        if (name.endsWith("/")) name += "index.html";
        if (query != null && !query.isEmpty()) name += "_" + query.replaceAll("[^A-Za-z0-9.=-]", "_");
        return new File(new File(dataDir, host.toLowerCase()), name);
    }

    private static void serve(HttpExchange ex, File dataDir) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        File f = fileFor(dataDir, host, path, ex.getRequestURI().getQuery());
        ex.getResponseHeaders().set("Connection", "close");
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] reply;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        synchronized (FeedServer.class) {
            reply = Files.readAllBytes(f.toPath());
            if (ex.getRequestMethod().equals("POST") && type.startsWith("application/x-www-form-urlencoded")) {
                reply = append(f, reply, form(new String(body, StandardCharsets.ISO_8859_1), type));
            }
        }
        String name = path.endsWith("/") ? "index.html" : path;
        ex.getResponseHeaders().set("Content-Type", contentType(name.substring(name.lastIndexOf('.') + 1)));
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String contentType(String ext) {
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "html": case "php": return "text/html; charset=utf-8";
            case "xml": case "asmx": return "text/xml; charset=utf-8";
            case "rss": return "application/rss+xml; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            default: return "text/plain; charset=utf-8";
        }
    }

    private static Map<String, String> form(String body, String type) throws IOException {
        String cs = type.contains("charset=") ? type.replaceFirst(".*charset=([^;]+).*", "$1").trim() : "UTF-8";
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], cs), kv.length > 1 ? URLDecoder.decode(kv[1], cs) : "");
        }
        return fields;
    }

    /** Appends the fields as a JSON object when the file is "[{...}...]" whose first object has just these keys. */
    private static byte[] append(File f, byte[] old, Map<String, String> fields) throws IOException {
        String text = new String(old, StandardCharsets.UTF_8).trim();
        if (fields.isEmpty() || !text.matches("(?s)\\[\\s*\\{.*\\]")) return old;
        String first = text.substring(0, text.indexOf('}'));
        if (first.split("\"\\s*:").length - 1 != fields.size()) return old;
        StringBuilder obj = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!Pattern.compile("\"" + Pattern.quote(e.getKey()) + "\"\\s*:").matcher(first).find()) return old;
            obj.append(obj.length() == 0 ? "{" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        text = text.substring(0, text.length() - 1).trim() + "," + obj + "}]";
        byte[] updated = text.getBytes(StandardCharsets.UTF_8);
        Files.write(f.toPath(), updated);
        return updated;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
    }
}
