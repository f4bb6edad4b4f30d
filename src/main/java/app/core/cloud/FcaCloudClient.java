package app.core.cloud;

/**
 * Diagnostic Online services the client library itself calls.
 */
public enum FcaCloudClient {
    /** The base configuration (trusted hosts, service addresses, timeouts), reloaded once a day. */
    COMMON_CONFIG_SERVICE_BASE_CONFIG("CommonConfigService", "BaseConfig", "V1.00");

    private final String serviceCode;
    private final String bizCode;
    private final String serviceVersion;

    FcaCloudClient(String serviceCode, String bizCode, String serviceVersion) {
        this.serviceCode = serviceCode;
        this.bizCode = bizCode;
        this.serviceVersion = serviceVersion;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }
}
