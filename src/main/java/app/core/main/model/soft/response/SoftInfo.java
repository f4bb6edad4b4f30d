package app.core.main.model.soft.response;

import app.core.diagnose.service.base.BaseResponse;

/**
 * The vendor cloud's information on a sold diagnostic software of a serial number: its id at the
 * cloud, its purchase state and, once ordered, the order number.
 */
public class SoftInfo extends BaseResponse {
    /** Bought (or free): the software may be used. */
    public static final int STATE_BOUGHT = 0;
    /** Not bought: an order is to be made. */
    public static final int STATE_NOT_BOUGHT = 1;
    /** Ordered, not paid: orderSn names the order. */
    public static final int STATE_ORDERED = 2;
    /** In its free trial. */
    public static final int STATE_TRIAL = 3;

    private String softId;
    private int softState = STATE_NOT_BOUGHT;
    private String orderSn;

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    /** One of the STATE_ values. */
    public int getSoftState() {
        return softState;
    }

    public void setSoftState(int softState) {
        this.softState = softState;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getMessage() {
        return getMsg();
    }
}
