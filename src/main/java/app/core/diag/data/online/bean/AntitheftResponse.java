package app.core.diag.data.online.bean;

/**
 * DDM server answer with the anti-theft information of a vehicle.
 */
public class AntitheftResponse extends EmptyResponse {
}
