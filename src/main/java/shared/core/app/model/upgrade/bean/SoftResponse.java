/*
 * Carries an OrderItem list on top of what BaseResponse holds, and is Serializable.
 */
package shared.core.app.model.upgrade.bean;

import app.base.pro.module.upgrade.model.OrderItem;
import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import java.util.List;

/** The versions of one software the cloud offers. */
public class SoftResponse extends BaseResponse implements Serializable {
    /**
     * This is null until set, and the getter returns this same list.
     */
    private List<OrderItem> x431PadSoftList;

    public List<OrderItem> getX431PadSoftList() {
        return x431PadSoftList;
    }

    public void setX431PadSoftList(List<OrderItem> x431PadSoftList) {
        this.x431PadSoftList = x431PadSoftList;
    }
}
