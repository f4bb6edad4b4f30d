/*
 * Adds two lists to the status fields inherited from StatusResponse: the raw software entries, and
 * the same software as OrderItem packages.
 */
package app.core.pro.module.soft.response;

import app.core.client.service.license.response.StatusResponse;
import java.util.List;
import app.base.pro.module.upgrade.model.OrderItem;

/**
 * The public platform's software list of a device; x431PadSoftList is that list turned into packages.
 */
public class PublicSoftListResponse extends StatusResponse {
    /**
     * Null until set. Callers must check it before iterating.
     */
    private List<PublicSoftInfo> publicSoftList;
    /**
     * Set on its own through its setter, so its size and order need not match publicSoftList.
     */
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
