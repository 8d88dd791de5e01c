/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.MarshalBase64: registering it on an
 * envelope lets byte[] property values be written, as Base64 text (util/NetUtil registers it).
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64Registered = true;
    }
}
