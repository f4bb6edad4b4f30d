package velrevo.core.diagnose.service.license.model;

import app.core.pro.module.soft.response.SubDiagSoftResponse;

/**
 * Licence service answer with the licence details of a device.
 */
public class SubVelreVoResponse extends SubDiagSoftResponse {
}
