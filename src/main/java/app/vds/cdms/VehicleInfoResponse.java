package app.vds.cdms;

/**
 * VDS answer about a vehicle: its platform and ECUs, or the key of a package's files (keyValue,
 * encrypted with the tool's public key).
 */
public class VehicleInfoResponse extends BaseResponse {
    private String keyValue;

    public String getKeyValue() {
        return keyValue;
    }
}
