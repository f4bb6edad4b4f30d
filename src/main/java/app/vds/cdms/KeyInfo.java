/*
 * Response that adds a keyVer string and a keyValue string to BaseResponse, with no checks on
 * either.
 */
package app.vds.cdms;

public class KeyInfo extends BaseResponse{
    private String keyVer;
    private String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }
}
