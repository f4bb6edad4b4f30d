package app.core.main.module.order.model;

import base.common.app.module.cyuser.CyUserInfo;

/**
 * The order server's user query: the serial number the account is held under (another one when
 * the device's account moved), the account, and the open order of the account if any.
 */
public class CyUserResult {
    private String validSerialNo;
    private CyUserInfo cyUserInfo;
    private String launchOrderNo;

    public String getValidSerialNo() {
        return validSerialNo;
    }

    public CyUserInfo getCyUserInfo() {
        return cyUserInfo;
    }

    public String getLaunchOrderNo() {
        return launchOrderNo;
    }
}
