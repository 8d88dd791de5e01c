/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2-android is not served by the
 * registries here), written from util/NetUtil.SendRequest: a SOAP 1.1 envelope with the request
 * body (bodyOut), the parsed response body (bodyIn) and an optional encodingStyle written on the
 * Body element. SoapSerializationEnvelope writes and reads it.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public String encodingStyle;

    /**
     * The version is ignored here; ksoap2 sets the envelope namespaces from it.
     */
    public SoapEnvelope(int version) {
    }
}
