package app.core.pro.utils.db;

import java.io.Serializable;

/**
 * A VCI serial number known to this tablet.
 */
public class SerialNumberEntity implements Serializable {
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
