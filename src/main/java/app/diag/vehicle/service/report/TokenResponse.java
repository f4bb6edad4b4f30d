package app.diag.vehicle.service.report;

import java.io.Serializable;

/**
 * The token the TIS service hands out.
 */
public class TokenResponse implements Serializable {
}
