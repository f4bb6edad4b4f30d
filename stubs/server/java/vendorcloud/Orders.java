package vendorcloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Orders and payment at the vendor-cloud stand-in ({@link VendorCloud}). Orders are kept as the
 * app places them; payment is a plain stand-in: the QR codes name a page of this server where
 * nothing can be paid, and every order stays unpaid (status 0; the app takes 1 as paid).
 */
public class Orders {
    /** The orders placed: orderSn, orderType, packageId, serialNo, user_id. */
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();

    Orders(VendorCloud cloud, Software software) {
        cloud.route("soft_package_detail", "/v2/order/package/detail", call -> {
            List<Object> softs = new ArrayList<>();
            for (Software.Package soft : software.newest(call.get("serialNo"))) {
                softs.add(VendorCloud.json("serialNum", call.get("serialNo"), "softPackageid", soft.softPackageId, "softVersion", soft.versionNo));
            }
            return VendorCloud.json("code", 0, "packageDetailList", softs);
        });
        cloud.route("create_order", "/v2/order/create", call -> {
            if (call.get("serialNo").isEmpty() || call.get("packageId").isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "an order needs the serial number and the package");
            }
            Map<String, String> order = new java.util.LinkedHashMap<>(call.fields);
            order.remove("token");
            order.put("orderSn", "SO" + (100001 + orders.size()));
            orders.add(order);
            return VendorCloud.json("code", 0, "ordersn", order.get("orderSn"));
        });
        cloud.route("wechat_pay_qrcode", "/v2/pay/wechat/qrcode", call -> qrCode(cloud, "wechat", call));
        cloud.route("alipay_qrcode", "/v2/pay/alipay/qrcode", call -> qrCode(cloud, "alipay", call));
        cloud.route(null, "/pay/", call -> "This payment stand-in takes no payment: the order stays unpaid.");
        cloud.route("query_order_status", "/v2/order/status", call -> {
            Map<String, String> order = order(call.get("orderSn"));
            return order == null ? VendorCloud.json("code", 1, "msg", "no such order")
                    : VendorCloud.json("code", 0, "userOrderDTO", VendorCloud.json("orderSn", order.get("orderSn"), "status", 0));
        });
    }

    private Object qrCode(VendorCloud cloud, String channel, Call call) {
        return order(call.get("orderSn")) == null ? VendorCloud.json("code", 1, "msg", "no such order")
                : VendorCloud.json("code", 0, "url", cloud.url("/pay/" + channel + "/" + call.get("orderSn")));
    }

    private Map<String, String> order(String orderSn) {
        for (Map<String, String> order : orders) {
            if (order.get("orderSn").equals(orderSn)) {
                return order;
            }
        }
        return null;
    }
}
