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
    /** The car prices published (publishCarPrice): id, softPackageId, price, currency. */
    public final List<Map<String, String>> carPrices = new CopyOnWriteArrayList<>();
    /** The VIN price queries the app sent: serialNo, carTypeId, vin, priceId, language, country. */
    public final List<Map<String, String>> vinPriceQueries = new CopyOnWriteArrayList<>();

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
        // The prices of the vehicle softwares published for the VCI (see publishCarPrice).
        cloud.route("diag_car_price_list", "/v2/diag/car/price/list", call -> {
            if (call.get("serialNo").isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "no serial number");
            }
            List<Object> list = new ArrayList<>();
            for (Software.Package soft : software.newest(call.get("serialNo"))) {
                for (Map<String, String> price : carPrices) {
                    if (price.get("softPackageId").equals(soft.softPackageId)) {
                        list.add(new java.util.LinkedHashMap<>(price));
                    }
                }
            }
            return VendorCloud.json("code", 0, "priceList", list);
        });
        cloud.route("diag_car_price_vin", "/v2/diag/car/price/vin", call -> {
            Map<String, String> query = new java.util.LinkedHashMap<>(call.fields);
            query.remove("token");
            vinPriceQueries.add(query);
            return VendorCloud.json("code", 0);
        });
        // A sold software's purchase state for the VCI: never bought here (payments stay unpaid);
        // ordered (2, with its order) once the app ordered it, else not bought (1). Its id at the
        // cloud is its package id.
        cloud.route("soft_purchase_info", "/v2/soft/purchase/info", call -> {
            String serialNo = call.get("serialNo");
            String packageId = call.get("softPackageId");
            if (serialNo.isEmpty() || packageId.isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "no serial number or software");
            }
            Map<String, String> ordered = null;
            for (Map<String, String> order : orders) {
                if (serialNo.equals(order.get("serialNo")) && packageId.equals(order.get("packageId"))) {
                    ordered = order;
                }
            }
            return ordered == null ? VendorCloud.json("code", 0, "softId", packageId, "softState", 1)
                    : VendorCloud.json("code", 0, "softId", packageId, "softState", 2, "orderSn", ordered.get("orderSn"));
        });
        // The price of a sold software (published with publishCarPrice), for its newest version for the VCI.
        cloud.route("soft_purchase_price", "/v2/soft/purchase/price", call -> {
            String packageId = call.get("softId");
            String versionNo = "";
            for (Software.Package soft : software.newest(call.get("serialNo"))) {
                if (soft.softPackageId.equals(packageId)) {
                    versionNo = soft.versionNo;
                }
            }
            List<Object> prices = new ArrayList<>();
            for (Map<String, String> price : carPrices) {
                if (price.get("softPackageId").equals(packageId)) {
                    prices.add(VendorCloud.json("price", Double.parseDouble(price.get("price")),
                            "currencyId", currencyId(price.get("currency")), "versionNo", versionNo, "softNameDesc", packageId));
                }
            }
            return prices.isEmpty() ? VendorCloud.json("code", 1, "msg", "the software is not sold")
                    : VendorCloud.json("code", 0, "velreVoPriceList", prices);
        });
        // a purchase would be a paid order: no order is ever paid here
        cloud.route("smart_diag_purchase", "/v2/order/purchased/smart", call ->
                VendorCloud.json("code", 0, "data", VendorCloud.json("purchased", false)));
        cloud.route("wechat_pay_qrcode", "/v2/pay/wechat/qrcode", call -> qrCode(cloud, "wechat", call));
        cloud.route("alipay_qrcode", "/v2/pay/alipay/qrcode", call -> qrCode(cloud, "alipay", call));
        cloud.route(null, "/pay/", call -> "This payment stand-in takes no payment: the order stays unpaid.");
        cloud.route("query_order_status", "/v2/order/status", call -> {
            Map<String, String> order = order(call.get("orderSn"));
            return order == null ? VendorCloud.json("code", 1, "msg", "no such order")
                    : VendorCloud.json("code", 0, "userOrderDTO", VendorCloud.json("orderSn", order.get("orderSn"), "status", 0));
        });
    }

    /** Publishes the price of a vehicle software; every VCI with that software on sale sees it. */
    public void publishCarPrice(String softPackageId, String price, String currency) {
        Map<String, String> entry = new java.util.LinkedHashMap<>();
        entry.put("id", "P" + (1001 + carPrices.size()));
        entry.put("softPackageId", softPackageId);
        entry.put("price", price);
        entry.put("currency", currency);
        carPrices.add(entry);
    }

    /** The cloud's currency ids: 1 RMB, 2 USD, 3 EUR; 0 any other. */
    static int currencyId(String currency) {
        int index = java.util.Arrays.asList("RMB", "USD", "EUR").indexOf(currency == null ? "" : currency.toUpperCase());
        return index + 1;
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
