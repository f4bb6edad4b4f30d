package app.vds.cdms;

import java.io.Serializable;

/**
 * One entry of a device's info list; Serializable so that DeviceInfo serializes whole.
 */
public class InfoItem implements Serializable {
}
