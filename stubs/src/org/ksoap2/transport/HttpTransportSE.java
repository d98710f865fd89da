// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs a SOAP 1.1 envelope to
// a URL over HttpURLConnection and hands the reply to the envelope to parse.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /** When true, call() keeps the sent envelope in requestDump. */
    public boolean debug;
    public String requestDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        String request = envelope.write();
        requestDump = debug ? request : null;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = c.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            // A SOAP fault comes with status 500 and is read from the error stream.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream body = in) {
                envelope.parse(body);
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            c.disconnect();
        }
    }
}
