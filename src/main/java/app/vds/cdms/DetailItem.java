package app.vds.cdms;

import java.io.Serializable;

/**
 * One entry of the detail list a VDS response carries (see DetailResponse).
 */
public class DetailItem implements Serializable {
}
