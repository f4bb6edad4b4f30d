package org.ksoap2;

import java.io.IOException;

/** Stand-in (see {@link SoapEnvelope}): the Fault a SOAP service answered. */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
