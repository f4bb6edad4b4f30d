/*
 * getData returns null until data is set or parsed, so a caller should check it before reading
 * is_exists.
 */
package lib.core.app.api.register.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import lib.core.app.api.register.model.ExistsData;

/** Whether a user name is already taken (data.is_exists 1). */
public class ExistsResponse extends BaseResponse implements Serializable {
    private ExistsData data;

    public ExistsData getData() {
        return data;
    }

    public void setData(ExistsData data) {
        this.data = data;
    }
}
