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
    /** The data-service packages published (publishDataPackage): orderTypeId, orderTypeName, orderTypePrice, remark, tpType. */
    public final List<Map<String, Object>> dataPackages = new CopyOnWriteArrayList<>();
    /** The data-service orders placed: launchOrderNo, serialNo, orderTypeId, orderTypeName, orderPrice, orderCreateTime, cancelled. */
    public final List<Map<String, Object>> dataOrders = new CopyOnWriteArrayList<>();
    /** The invoices asked for, by order number: normal bills, VAT bills and where each is sent, as the app sent them. */
    public final Map<String, List<Map<String, Object>>> normalBills = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> addValueBills = new java.util.concurrent.ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> billReceivers = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger billIds = new java.util.concurrent.atomic.AtomicInteger();
    /** The serial numbers of the offline purchase requests of the 8848 database. */
    public final List<String> buyRequests = new CopyOnWriteArrayList<>();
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
        // orderType 1 renews the device's softwares (no package); any other buys the package
        cloud.route("create_order", "/v2/order/create", call -> {
            if (call.get("serialNo").isEmpty() || (call.get("packageId").isEmpty() && !"1".equals(call.get("orderType")))) {
                return VendorCloud.json("code", 1, "msg", "an order needs the serial number and the package");
            }
            Map<String, String> order = new java.util.LinkedHashMap<>(call.fields);
            order.remove("token");
            order.put("orderSn", "SO" + (100001 + orders.size()));
            order.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date()));
            orders.add(order);
            return VendorCloud.json("code", 0, "ordersn", order.get("orderSn"));
        });
        // The orders of the VCI as placed (none is ever paid here, so none has an end date); a
        // renewal is named after the serial number, a package order after its package.
        cloud.route("order_list_action", "/v2/order/list", call -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> order : orders) {
                if (order.get("serialNo").equals(call.get("serialNo"))) {
                    String packageId = order.get("packageId");
                    list.add(VendorCloud.json("orderSn", order.get("orderSn"), "packageCode", packageId,
                            "packageName", packageId.isEmpty() ? "Renewal " + order.get("serialNo") : packageId,
                            "buyTime", order.get("createTime"), "expireTime", "",
                            "orderInfoUrl", cloud.url("/pay/order/" + order.get("orderSn"))));
                }
            }
            return VendorCloud.json("code", 0, "data", list);
        });
        // The hardware (warranty) orders of the VCI: the app places none, so the list is empty.
        cloud.route("hardware_order_list_action", "/v2/order/hardware/list", call -> VendorCloud.json("code", 0, "data", new ArrayList<>()));
        // The softwares an order of the VCI covers: the package's, or for a renewal every software of the VCI.
        cloud.route("order_soft_info_action", "/v2/order/soft/info", call -> {
            List<Object> list = new ArrayList<>();
            for (Software.Package soft : software.newest(call.get("serialNo"))) {
                if (call.get("packageCode").isEmpty() || soft.softPackageId.equals(call.get("packageCode"))) {
                    list.add(VendorCloud.json("softName", soft.softPackageId, "versionNo", soft.versionNo, "expireTime", ""));
                }
            }
            return VendorCloud.json("code", 0, "data", list);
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
        // The renewal shop (shopping_url) of the serial sent: its softwares to renew; renewing pays nothing here.
        cloud.route("shopping_url", "/shop/renewal", call -> {
            if (call.get("serialNo").isEmpty()) {
                return new VendorCloud.Reply(400, "No serial number");
            }
            StringBuilder page = new StringBuilder("<html><body><h1>Renewal shop</h1><p>Serial number ").append(call.get("serialNo")).append("</p><ul>");
            for (Software.Package soft : software.newest(call.get("serialNo"))) {
                page.append("<li>").append(soft.softPackageId).append(" ").append(soft.versionNo).append("</li>");
            }
            return page.append("</ul><a href=\"/pay/renewal/").append(call.get("serialNo")).append("\">Renew</a></body></html>").toString();
        });
        dataServiceRoutes(cloud);
        billRoutes(cloud);
        // The repair-data order page (CY_INFO): the data product (type 1 repair data, 2 data query)
        // of the serial, with the data orders placed for it; none is ever paid here.
        // The renewal page (CyActivity) sends serialNo, ma (the device id), phone and launchToken.
        cloud.route("cy_info", "/v2/cy/info", call -> {
            String serialNo = call.get("sn").isEmpty() ? call.get("serialNo") : call.get("sn");
            StringBuilder page = new StringBuilder("<html><body><h1>Repair data ").append(call.get("type"))
                    .append("</h1><p>Serial number ").append(serialNo).append(call.get("ma").isEmpty() ? "" : ", device " + call.get("ma"))
                    .append(call.get("phone").isEmpty() ? "" : ", phone " + call.get("phone")).append("</p><ul>");
            for (Map<String, Object> order : dataOrders) {
                if (serialNo.equals(order.get("serialNo"))) {
                    page.append("<li>").append(order.get("launchOrderNo")).append(" ").append(order.get("orderTypeName")).append(": unpaid</li>");
                }
            }
            return page.append("</ul><p>").append("2".equals(call.get("kind")) ? "Renew" : "Buy").append("</p></body></html>").toString();
        });
        cloud.route("query_order_status", "/v2/order/status", call -> {
            Map<String, String> order = order(call.get("orderSn"));
            return order == null ? VendorCloud.json("code", 1, "msg", "no such order")
                    : VendorCloud.json("code", 0, "userOrderDTO", VendorCloud.json("orderSn", order.get("orderSn"), "status", 0));
        });
    }

    /**
     * The data-service order server (the repair data and the 8848 database, tpType 1): the account
     * of a serial number (none paid: no password, no period), its packages, orders placed and
     * cancelled, and their payment codes; an open order must be paid or cancelled before another
     * (code 833); orders stay unpaid (state 0).
     */
    private void dataServiceRoutes(VendorCloud cloud) {
        cloud.route("user_info", "/cy/user/info", call -> {
            String serialNo = call.get("serialNo");
            Map<String, Object> open = openDataOrder(serialNo);
            return VendorCloud.json("cyResult", VendorCloud.json("code", 0), "getCyUserResult", VendorCloud.json(
                    "validSerialNo", serialNo, "launchOrderNo", open == null ? "" : open.get("launchOrderNo"),
                    "cyUserInfo", VendorCloud.json("sn", serialNo, "password", "", "beginTime", "", "endTime", "",
                            "is8848", "1".equals(call.get("tpType")), "is8848OFFICIAL", false)));
        });
        cloud.route("order_type", "/cy/order/types", call -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> type : dataPackages) {
                if (type.get("tpType").equals(call.get("tpType"))) {
                    types.add(type);
                }
            }
            return VendorCloud.json("cyOrderTypeResult", VendorCloud.json("code", 0, "cyOrderTypes", types));
        });
        cloud.route("order_create", "/cy/order/create", call -> {
            Map<String, Object> type = null;
            for (Map<String, Object> each : dataPackages) {
                if (String.valueOf(each.get("orderTypeId")).equals(call.get("orderTypeId"))) {
                    type = each;
                }
            }
            if (type == null || call.get("serialNo").isEmpty()) {
                return VendorCloud.json("cyOrderResult", VendorCloud.json("code", 1));
            }
            if (openDataOrder(call.get("serialNo")) != null) {
                return VendorCloud.json("cyOrderResult", VendorCloud.json("code", 833));
            }
            Map<String, Object> order = VendorCloud.json("launchOrderNo", "CY" + (200001 + dataOrders.size()),
                    "serialNo", call.get("serialNo"), "orderTypeId", type.get("orderTypeId"), "orderTypeName", type.get("orderTypeName"),
                    "orderPrice", type.get("orderTypePrice"), "orderCreateTime",
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date()),
                    "orderState", 0, "cancelled", false);
            dataOrders.add(order);
            return VendorCloud.json("cyOrderResult", VendorCloud.json("code", 0, "launchOrderNo", order.get("launchOrderNo")));
        });
        cloud.route("order_info", "/cy/order/info", call -> {
            Map<String, Object> order = dataOrder(call.get("launchOrderNo"));
            return VendorCloud.json("cyOrderInfoResult", order == null ? VendorCloud.json("code", 1)
                    : VendorCloud.json("code", 0, "cyOrderInfo", order));
        });
        cloud.route("order_list", "/cy/order/list", call -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> order : dataOrders) {
                if (order.get("serialNo").equals(call.get("serialNo"))) {
                    list.add(order);
                }
            }
            return VendorCloud.json("cyOrderInfoListResult", list);
        });
        cloud.route("order_cancel", "/cy/order/cancel", call -> {
            Map<String, Object> order = dataOrder(call.get("launchOrderNo"));
            if (order == null || Boolean.TRUE.equals(order.get("cancelled"))) {
                return VendorCloud.json("cyResult", VendorCloud.json("code", 405));
            }
            order.put("cancelled", true);
            return VendorCloud.json("cyResult", VendorCloud.json("code", 0));
        });
        cloud.route("wx_pay_qr", "/cy/pay/wechat", call -> dataPayCode(cloud, "wechat", call.get("launchOrderNo")));
        cloud.route("alipay_qr", "/cy/pay/alipay", call -> dataPayCode(cloud, "alipay", call.get("orderNo")));
        cloud.route("union_pay_qr", "/cy/pay/unionpay", call -> dataPayCode(cloud, "unionpay", call.get("launchOrderNo")));
        cloud.route("email_4_buy_8848", "/cy/buy/request", call -> {
            if (call.get("serialNo").isEmpty()) {
                return VendorCloud.json("cyResult", VendorCloud.json("code", 1, "message", "no serial number"));
            }
            buyRequests.add(call.get("serialNo"));
            return VendorCloud.json("cyResult", VendorCloud.json("code", 0));
        });
    }

    /**
     * The invoices of the orders placed here: the bills and receivers kept for an order number,
     * and new ones from what the app sends (an order that was never placed has none: code 1).
     */
    private void billRoutes(VendorCloud cloud) {
        cloud.route("bill_normal_list_action", "/v2/bill/normal/list", call -> bills(normalBills, call));
        cloud.route("bill_add_value_list_action", "/v2/bill/addvalue/list", call -> bills(addValueBills, call));
        cloud.route("bill_receiver_list_action", "/v2/bill/receiver/list", call -> bills(billReceivers, call));
        cloud.route("bill_normal_save_action", "/v2/bill/normal/save", call -> keepBill(normalBills, call, VendorCloud.json(
                "billtype", Integer.parseInt(call.get("billtype")), "invoicetitle", call.get("invoicetitle"),
                "taxCode", call.get("taxCode"), "billcontent", call.get("billcontent"))));
        cloud.route("bill_add_value_save_action", "/v2/bill/addvalue/save", call -> keepBill(addValueBills, call,
                new com.google.gson.Gson().fromJson(call.get("bill"), Map.class)));
        cloud.route("bill_receiver_save_action", "/v2/bill/receiver/save", call -> keepBill(billReceivers, call, VendorCloud.json(
                "receiver", call.get("receiver"), "postaddress", call.get("postaddress"),
                "zipcode", call.get("zipcode"), "telephone", call.get("telephone"))));
    }

    private boolean placed(String orderNo) {
        return order(orderNo) != null || dataOrder(orderNo) != null;
    }

    private Object bills(Map<String, List<Map<String, Object>>> kept, Call call) {
        List<Map<String, Object>> list = kept.get(call.get("orderNo"));
        return VendorCloud.json("code", 0, "list", list == null ? new ArrayList<>() : list);
    }

    private Object keepBill(Map<String, List<Map<String, Object>>> kept, Call call, Map<String, Object> bill) {
        if (!placed(call.get("orderNo"))) {
            return VendorCloud.json("code", 1, "msg", "no such order");
        }
        bill.put("billid", billIds.incrementAndGet());
        kept.computeIfAbsent(call.get("orderNo"), no -> new CopyOnWriteArrayList<>()).add(bill);
        return VendorCloud.json("code", 0);
    }

    /** Publishes a data-service package (tpType "1": of the 8848 database, else of the repair data). */
    public void publishDataPackage(int orderTypeId, String name, double price, String remark, String tpType) {
        dataPackages.add(VendorCloud.json("orderTypeId", orderTypeId, "orderTypeName", name, "orderTypePrice", price,
                "remark", remark, "tpType", tpType));
    }

    private Map<String, Object> dataOrder(String launchOrderNo) {
        for (Map<String, Object> order : dataOrders) {
            if (order.get("launchOrderNo").equals(launchOrderNo)) {
                return order;
            }
        }
        return null;
    }

    private Map<String, Object> openDataOrder(String serialNo) {
        for (Map<String, Object> order : dataOrders) {
            if (order.get("serialNo").equals(serialNo) && !Boolean.TRUE.equals(order.get("cancelled"))) {
                return order;
            }
        }
        return null;
    }

    private Object dataPayCode(VendorCloud cloud, String channel, String launchOrderNo) {
        Map<String, Object> order = dataOrder(launchOrderNo);
        return order == null || Boolean.TRUE.equals(order.get("cancelled"))
                ? VendorCloud.json("cyResult", VendorCloud.json("code", 1, "message", "no such order"))
                : VendorCloud.json("cyResult", VendorCloud.json("code", 0), "qrCodeUrl",
                cloud.url("/pay/" + channel + "/" + launchOrderNo), "price", String.valueOf(order.get("orderPrice")));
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
