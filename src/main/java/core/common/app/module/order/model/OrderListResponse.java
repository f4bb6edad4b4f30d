package core.common.app.module.order.model;

import java.util.ArrayList;
import java.util.List;

import app.core.diagnose.service.base.BaseResponse;

/** The orders of a serial number, as the vendor's order service lists them (code 0 = found). */
public class OrderListResponse extends BaseResponse {
    private List<Order> data = new ArrayList<>();

    public List<Order> getData() {
        return data;
    }

    /** One order: what was bought (a software package or a hardware warranty), when, and until when. */
    public static class Order {
        public String orderSn;
        public String packageCode;
        public String packageName;
        public String buyTime;
        public String expireTime;
        public String orderInfoUrl;
    }
}
