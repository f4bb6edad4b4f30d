package app.base.main.module.bill.model;

import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/** The normal bills kept for an order (code 0 = read). */
public class NormalBillListResponse extends BaseResponse {
    private List<NormalBillInfo> list;

    public List<NormalBillInfo> getList() {
        return list;
    }
}
