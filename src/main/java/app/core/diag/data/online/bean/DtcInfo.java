package app.core.diag.data.online.bean;

import java.io.Serializable;

/**
 * The DDM server's description of one fault code.
 */
public class DtcInfo implements Serializable {
    /** The fault code, as the ECU reports it (hex), and the service's text for it. */
    private String dtcHex;
    private String dtcDesc;
}
