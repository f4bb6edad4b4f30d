package vendorcloud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the vendor-cloud stand-in: the technical-data portal (the TECH_DATA page). It keeps the
 * data a test stores per make, model and fault code, and answers the page of a serial number with
 * the data of the vehicle and fault code it is sent (a field not sent matches all); no serial
 * number, no page.
 */
public class TechData {
    private static class Item {
        final String make, model, faultCode, name, value;

        Item(String make, String model, String faultCode, String name, String value) {
            this.make = make;
            this.model = model;
            this.faultCode = faultCode;
            this.name = name;
            this.value = value;
        }
    }

    private final List<Item> items = new CopyOnWriteArrayList<>();

    TechData(VendorCloud cloud) {
        cloud.route("tech_data", "/techdata?", call -> {
            if (call.get("01_serial_number").isEmpty()) {
                return new VendorCloud.Reply(400, "No serial number");
            }
            StringBuilder page = new StringBuilder("<html><body><h1>Technical data</h1><p>Serial number ")
                    .append(call.get("01_serial_number")).append("</p><ul>");
            for (Item item : items) {
                if (matches(call.get("02_vehicle_brand"), item.make) && matches(call.get("03_vehicle_model"), item.model)
                        && matches(call.get("07_dtc"), item.faultCode)) {
                    page.append("<li>").append(item.make).append(' ').append(item.model).append(' ').append(item.faultCode)
                            .append(": ").append(item.name).append(' ').append(item.value).append("</li>");
                }
            }
            return page.append("</ul></body></html>").toString();
        });
    }

    private static boolean matches(String sent, String kept) {
        return sent.isEmpty() || sent.equalsIgnoreCase(kept);
    }

    /** Keeps one technical value of the make/model (faultCode "" when it belongs to no fault code). */
    public void add(String make, String model, String faultCode, String name, String value) {
        items.add(new Item(make, model, faultCode, name, value));
    }
}
