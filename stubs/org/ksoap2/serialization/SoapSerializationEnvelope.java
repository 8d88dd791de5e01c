/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, written from
 * util/NetUtil.SendRequest: writes bodyOut (a SoapObject) as a SOAP 1.1 request and parses the
 * response into bodyIn. With dotNet the method element declares its namespace as the default one,
 * so the parameters are in it too (as .NET services expect); otherwise it is prefixed and the
 * parameters are unqualified. getResponse returns the first child of the response element: its
 * text for a simple value, a SoapObject for a complex one; a Fault is thrown as SoapFault.
 */
package org.ksoap2.serialization;

import android.util.Base64;
import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    boolean base64Registered;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    /** The request document, as sent by AndroidHttpTransport. */
    public String createRequest() throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header />");
        sb.append("<v:Body");
        if (encodingStyle != null) {
            sb.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        sb.append('>');
        SoapObject body = (SoapObject) bodyOut;
        if (body != null) {
            if (dotNet) {
                sb.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
                writeProperties(sb, body);
                sb.append("</").append(body.name).append('>');
            } else {
                sb.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
                writeProperties(sb, body);
                sb.append("</n0:").append(body.name).append('>');
            }
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private void writeProperties(StringBuilder sb, SoapObject object) throws IOException {
        for (int i = 0; i < object.propertyValues.size(); i++) {
            String name = object.propertyNames.get(i);
            Object value = object.propertyValues.get(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:nil=\"true\" />");
                continue;
            }
            // Parameters are written with no i:type attribute, while ksoap2 adds one such as
            // i:type="d:string" unless implicitTypes is set.
            sb.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else if (value instanceof byte[]) {
                if (!base64Registered) {
                    throw new IOException("Cannot serialize byte[]: register MarshalBase64 first");
                }
                sb.append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else {
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a response document and sets bodyIn to the response element or a SoapFault. */
    public void parseResponse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        bodyIn = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
                parser.nextTag();
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    return;
                }
                if ("Fault".equals(parser.getName())) {
                    bodyIn = readFault(parser);
                } else {
                    Object value = readValue(parser);
                    bodyIn = value instanceof SoapObject ? value : new SoapObject(parser.getNamespace(), parser.getName());
                }
                return;
            }
            event = parser.next();
        }
    }

    private static SoapFault readFault(XmlPullParser parser) throws XmlPullParserException, IOException {
        String code = null, string = null, actor = null, detail = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            Object value = readValue(parser);
            if ("faultcode".equals(name)) {
                code = String.valueOf(value);
            } else if ("faultstring".equals(name)) {
                string = String.valueOf(value);
            } else if ("faultactor".equals(name)) {
                actor = String.valueOf(value);
            } else if ("detail".equals(name)) {
                detail = String.valueOf(value);
            }
        }
        return new SoapFault(code, string, actor, detail);
    }

    /**
     * Reads the element the parser is on, up to its end tag: its text when it holds only text, a
     * SoapObject of its children when it has child elements or is empty.
     */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String type = parser.getAttributeValue(XSI, "type");
        if (type != null && type.indexOf(':') >= 0) {
            type = type.substring(type.indexOf(':') + 1);
        }
        SoapObject object = new SoapObject(parser.getNamespace(), type != null ? type : "anyType");
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                hasChildren = true;
                String name = parser.getName();
                object.addProperty(name, readValue(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            }
        }
        if (!hasChildren && text.length() > 0) {
            // A text-only element comes back as a String here, where ksoap2 gives a SoapPrimitive
            // whose toString is that text, so a cast to SoapPrimitive fails against this stub.
            return text.toString();
        }
        return object;
    }
}
