package velrevo.core.diagnose.service.license.model;

import app.core.client.service.license.response.StatusResponse;

/**
 * Licence service answer with the licence details of a device.
 */
public class SubVelreVoResponse extends StatusResponse {
}
