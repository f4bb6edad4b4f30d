package core.common.app.module.order.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.base.pro.module.upgrade.model.OrderItem;
import core.common.app.module.order.model.OrderListResponse;

/** Turns the order service's answers into the rows the order screens list. */
public class OrderDataHelper {

    /** The orders of the answer as rows; none when the answer is not a success. */
    public static List<OrderItem> convertOrders(OrderListResponse response, Context context) {
        List<OrderItem> items = new ArrayList<>();
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return items;
        }
        for (OrderListResponse.Order order : response.getData()) {
            OrderItem item = new OrderItem();
            item.setOrderSn(order.orderSn);
            item.setSoftPackageID(order.packageCode);
            item.setSoftName(order.packageName);
            item.setSoftUpdateTime(order.buyTime);
            item.setFreeUseEndTime(order.expireTime);
            item.setOrderInfoUrl(order.orderInfoUrl);
            items.add(item);
        }
        return items;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
