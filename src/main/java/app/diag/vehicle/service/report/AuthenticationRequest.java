package app.diag.vehicle.service.report;

/**
 * Body of a diagnostic authentication request, sent as JSON.
 */
public class AuthenticationRequest {
}
