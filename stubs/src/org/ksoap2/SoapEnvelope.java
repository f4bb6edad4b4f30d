package org.ksoap2;

import java.util.Map;

/**
 * Stand-in for the ksoap2 SOAP library, which Maven Central does not serve: a SOAP 1.1 envelope
 * with the request body (bodyOut), optional header entries and the answer body (bodyIn).
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;
    /** Header entries, name to text; null for none. */
    public Map<String, String> headerOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
