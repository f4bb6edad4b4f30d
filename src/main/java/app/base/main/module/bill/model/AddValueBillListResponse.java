package app.base.main.module.bill.model;

import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/** The value-added tax bills kept for an order (code 0 = read). */
public class AddValueBillListResponse extends BaseResponse {
    private List<AddValueBillInfo> list;

    public List<AddValueBillInfo> getList() {
        return list;
    }
}
