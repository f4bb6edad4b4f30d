package app.core.main.model.ecu.bean;

/** The ECU update service's answer to a query of the software files for the vehicle. */
public class SoftwareListResponse extends ApiResponse {
}
