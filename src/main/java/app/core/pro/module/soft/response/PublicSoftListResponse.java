package app.core.pro.module.soft.response;

import app.base.pro.module.upgrade.model.OrderItem;
import app.core.pro.module.soft.response.PublicSoftInfo;
import app.core.pro.module.soft.response.StatusResponse;
import java.io.Serializable;
import java.util.List;

/** The public platform's software list; x431PadSoftList is the list turned into packages. */
public class PublicSoftListResponse extends StatusResponse implements Serializable {
    private List<PublicSoftInfo> publicSoftList;
    private List<OrderItem> x431PadSoftList;

    public List<PublicSoftInfo> getPublicSoftList() {
        return publicSoftList;
    }

    public void setPublicSoftList(List<PublicSoftInfo> publicSoftList) {
        this.publicSoftList = publicSoftList;
    }

    public List<OrderItem> getX431PadSoftList() {
        return x431PadSoftList;
    }

    public void setX431PadSoftList(List<OrderItem> x431PadSoftList) {
        this.x431PadSoftList = x431PadSoftList;
    }
}
