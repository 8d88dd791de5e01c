/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapFault: a SOAP Fault element from a response, thrown
 * by SoapSerializationEnvelope.getResponse (util/NetUtil catches it).
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;
    public String detail;

    public SoapFault(String faultcode, String faultstring, String faultactor, String detail) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.faultactor = faultactor;
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
