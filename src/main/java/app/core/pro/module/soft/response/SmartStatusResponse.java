package app.core.pro.module.soft.response;

import app.core.client.service.license.response.StatusResponse;

/**
 * Licence service answer with the subscription status of a device.
 */
public class SmartStatusResponse extends StatusResponse {
}
