package velrevo.core.diagnose.service.license.model;

import app.core.client.service.license.response.StatusResponse;

/**
 * The licensed menu of a serial number (hex text on upload answers), and whether its licence
 * timed out.
 */
public class MenuInfoResponse extends StatusResponse {
    private String menuInfo;
    private String isTimeOut;

    public String getMenuInfo() {
        return menuInfo;
    }

    public String getIsTimeOut() {
        return isTimeOut;
    }
}
