/*
 * Adds to the BaseResponse fields one page of OrderItem entries and two CDN flags; all three are
 * plain fields with getters and setters and no logic of their own.
 */
package app.core.pro.module.soft.model;

import app.base.pro.module.upgrade.model.OrderItem;
import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import java.util.List;

/** One page of the incremental software list, with whether the CDN serves it. */
public class SoftListPage extends BaseResponse implements Serializable {
    private List<OrderItem> x431PadSoftIncrList;
    /**
     * Both CDN flags are strings, not booleans; this class never reads them, so what their text
     * means rests with the code that does.
     */
    private String isCDNWork;
    private String isCDNWorkDefault;

    public List<OrderItem> getX431PadSoftIncrList() {
        return x431PadSoftIncrList;
    }

    public void setX431PadSoftIncrList(List<OrderItem> x431PadSoftIncrList) {
        this.x431PadSoftIncrList = x431PadSoftIncrList;
    }

    public String getIsCDNWork() {
        return isCDNWork;
    }

    public void setIsCDNWork(String isCDNWork) {
        this.isCDNWork = isCDNWork;
    }

    public String getIsCDNWorkDefault() {
        return isCDNWorkDefault;
    }

    public void setIsCDNWorkDefault(String isCDNWorkDefault) {
        this.isCDNWorkDefault = isCDNWorkDefault;
    }
}
