/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.AndroidHttpTransport, written from
 * util/NetUtil.SendRequest: call POSTs the envelope's SOAP 1.1 request to the URL over
 * HttpURLConnection (Content-Type text/xml, SOAPAction header = the given action) and parses the
 * answer, also an error status's body (a SOAP Fault comes with HTTP 500), into envelope.bodyIn.
 * debug is accepted and changes nothing.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidHttpTransport {

    public boolean debug;
    private final String url;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] request = soap.createRequest().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Only Content-Type and SOAPAction are set here; ksoap2 also sends its own User-Agent
            // and Connection: close.
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                soap.parseResponse(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
