package app.core.main.module.order.model;

import java.util.List;

import base.common.app.net.cyorder.model.CyOrderInfo;

/** The order server's answer to the order list of a serial number ("cyOrderInfoListResult"). */
public class CyOrderInfoListResponse {
    private List<CyOrderInfo> cyOrderInfoListResult;

    public List<CyOrderInfo> getCyOrderInfoListResult() {
        return cyOrderInfoListResult;
    }
}
