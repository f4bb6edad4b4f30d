package app.core.diag.data.online.bean;

/**
 * DDM server answer with the software versions of an ECU.
 */
public class EcuVersionResponse extends EmptyResponse {
}
