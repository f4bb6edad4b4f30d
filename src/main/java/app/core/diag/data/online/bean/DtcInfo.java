package app.core.diag.data.online.bean;

import java.io.Serializable;

/**
 * The DDM server's description of one fault code.
 */
public class DtcInfo implements Serializable {
}
