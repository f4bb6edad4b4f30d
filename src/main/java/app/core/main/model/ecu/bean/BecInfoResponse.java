package app.core.main.model.ecu.bean;

/** The ECU update service's answer to a query of the vehicle's control unit (BEC) information. */
public class BecInfoResponse extends ApiResponse {
}
