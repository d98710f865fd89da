// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes a SOAP 1.1
// request from a SoapObject and reads the reply into nested SoapObjects with the platform's
// XmlPullParser.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** True: the method's children are qualified by its namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The method result: the first child of the *Response element, or null if it has none. */
    public Object getResponse() {
        SoapObject response = (SoapObject) bodyIn;
        // Only the first child is returned, unlike ksoap2-android, which returns a Vector of all
        // children when there are several and throws the SoapFault held in bodyIn.
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    /**
     * Returns the whole envelope as a String, unlike ksoap2-android, whose write takes an
     * XmlSerializer and writes the envelope into it.
     */
    @Override
    public String write() {
        SoapObject method = (SoapObject) bodyOut;
        String tag = dotNet ? method.name : "n0:" + method.name;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"" + ENV + "\"><soap:Body>");
        b.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(method.namespace).append("\">");
        writeProperties(b, method);
        return b.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder b, SoapObject o) {
        for (int i = 0; i < o.values.size(); i++) {
            String n = o.names.get(i);
            Object v = o.values.get(i);
            if (v == null) {
                b.append('<').append(n).append(" xsi:nil=\"true\"/>");
                continue;
            }
            b.append('<').append(n).append('>');
            if (v instanceof SoapObject) {
                writeProperties(b, (SoapObject) v);
            } else {
                b.append(v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
            b.append("</").append(n).append('>');
        }
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        int t;
        while ((t = p.next()) != XmlPullParser.END_DOCUMENT
                && !(t == XmlPullParser.START_TAG && "Body".equals(p.getName()))) {
        }
        if (t == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("no SOAP Body in the reply");
        }
        p.nextTag();
        Object body = read(p);
        if ("Fault".equals(p.getName())) {
            throw new IOException("SOAP fault: " + body);
        }
        bodyIn = body instanceof SoapObject ? body : new SoapObject(p.getNamespace(), p.getName());
    }

    /** Reads the element at the parser: its text if it has no child elements, else a SoapObject. */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
            if (t == XmlPullParser.START_TAG) {
                String name = p.getName();
                o.addProperty(name, read(p));
            } else if (t == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return o.getPropertyCount() == 0 ? text.toString() : o;
    }
}
