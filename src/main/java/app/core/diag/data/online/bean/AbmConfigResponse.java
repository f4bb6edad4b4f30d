package app.core.diag.data.online.bean;

/**
 * DDM server answer with the ABM configuration of a vehicle.
 */
public class AbmConfigResponse extends EmptyResponse {
}
