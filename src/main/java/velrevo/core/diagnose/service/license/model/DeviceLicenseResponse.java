package velrevo.core.diagnose.service.license.model;

import app.core.client.service.license.response.StatusResponse;

/**
 * Licence service answer with the licence of a device and its components.
 */
public class DeviceLicenseResponse extends StatusResponse {
}
