package app.diag.client.cloud.battery;

import app.diag.client.cloud.base.BaseModel;

/**
 * Answer of the battery cloud to a UDS diagnosis upload; code 0 means it was taken.
 */
public class UdsResult extends BaseModel {
    private int code = -1;

    public int getCode() {
        return code;
    }
}
