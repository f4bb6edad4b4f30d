package app.core.diagnose.info;

import java.io.Serializable;

/**
 * The product installed for a serial number, with its downloaded version.
 */
public class ProductDetail implements Serializable {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
