package app.base.main.module.bill.model;

import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/** The bill receivers kept for an order (code 0 = read). */
public class ReceiverListResponse extends BaseResponse {
    private List<ReceiverInfo> list;

    public List<ReceiverInfo> getList() {
        return list;
    }
}
