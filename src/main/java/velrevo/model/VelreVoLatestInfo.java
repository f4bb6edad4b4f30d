/*
 * Serializable response holder that wraps a single OrderItem.
 */
package velrevo.model;

import app.base.pro.module.upgrade.model.OrderItem;
import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The newest version of a diagnostic software. */
public class VelreVoLatestInfo extends BaseResponse implements Serializable {
    /**
     * Null until set; the getter returns the same instance the setter received.
     */
    private OrderItem latestInfo;

    public OrderItem getLatestInfo() {
        return latestInfo;
    }

    public void setLatestInfo(OrderItem latestInfo) {
        this.latestInfo = latestInfo;
    }
}
