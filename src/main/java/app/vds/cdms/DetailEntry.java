package app.vds.cdms;

import java.io.Serializable;

/**
 * One software package address of a VDS download answer.
 */
public class DetailEntry implements Serializable {
}
