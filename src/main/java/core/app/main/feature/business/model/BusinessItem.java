/*
 * Plain serializable holder for one business of a serial number; callers fill it through its
 * setters and read back the display name and the activation and expiry dates.
 */
package core.app.main.feature.business.model;

import java.io.Serializable;

/**
 * One paid business of a serial number (software configuration, a database, a dealer
 * activation) with its dates in ms.
 */
public class BusinessItem implements Serializable {
    /**
     * serialNo, mainBusiness and configBusiness are written but not read by any method here, while
     * showName is read but never assigned here.
     */
    private String serialNo;
    private String mainBusiness;
    private String showName;
    private long activationDate;
    private long expirationDate;
    private boolean configBusiness;

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setMainBusiness(String mainBusiness) {
        this.mainBusiness = mainBusiness;
    }

    public String getShowName() {
        return showName;
    }

    public long getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(long activationDate) {
        this.activationDate = activationDate;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setConfigBusiness(boolean configBusiness) {
        this.configBusiness = configBusiness;
    }
}
