package app.core.pro.module.soft.response;

import app.core.client.service.license.response.StatusResponse;

/**
 * Licence service answer with the licence records of a device.
 */
public class PublicSoftListResponse extends StatusResponse {
}
