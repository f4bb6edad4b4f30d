package app.core.module.vds.cdms;

import app.vds.cdms.DetailResponse;

/**
 * VDS answer with the software update tasks of a vehicle.
 */
public class SoftUpdateTaskResponse extends DetailResponse {
}
