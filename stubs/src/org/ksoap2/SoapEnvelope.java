// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope: the SOAP version and the outgoing and
// incoming bodies; a subclass writes the request and reads the reply.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request envelope as XML text. */
    public abstract String write();

    /** Reads a reply envelope into bodyIn; a SOAP fault is thrown as an IOException. */
    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
