package vendorcloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HD ECU data at the vendor-cloud stand-in ({@link VendorCloud}): the records the data save page
 * shares (uploadEcuData: the record as JSON, its file base64), kept as sent with an id and the
 * URL their file is served at; the shared query (queryEcuData: a package's records of a function
 * whose condition values hold each condition's text, a page at a time); the user's own records
 * (getUserEcuData, by serial number); and the record of a download (uploadEcuDataDownloadRecord).
 */
public class EcuData {
    /** The shared records, oldest first. */
    public final List<JsonObject> records = new CopyOnWriteArrayList<>();
    /** Each download told of: the record id and the time. */
    public final List<String[]> downloads = new CopyOnWriteArrayList<>();

    EcuData(VendorCloud cloud) {
        cloud.route("uploadEcuData", "/HttApi/uploadEcuData", call -> {
            JsonObject record = JsonParser.parseString(call.get("data")).getAsJsonObject();
            String id = String.valueOf(records.size() + 1);
            record.addProperty("id", id);
            if (!call.get("file_data").isEmpty()) {
                String name = "ecu/" + id + "/" + record.get("data_info").getAsString();
                record.addProperty("down_load_url", cloud.putFile(name, Base64.getDecoder().decode(call.get("file_data"))));
            }
            record.addProperty("upload", true);
            records.add(record);
            return VendorCloud.json("code", 0, "id", id);
        });
        cloud.route("queryEcuData", "/HttApi/queryEcuData", call -> {
            List<JsonObject> found = new ArrayList<>();
            JsonArray conditions = JsonParser.parseString(call.get("conditions").isEmpty() ? "[]" : call.get("conditions")).getAsJsonArray();
            for (JsonObject record : records) {
                if (text(record, "package_id").equals(call.get("package_id"))
                        && text(record, "function_type").equals(call.get("function_type")) && fits(record, conditions)) {
                    found.add(0, record);
                }
            }
            return page(found, call);
        });
        cloud.route("getUserEcuData", "/HttApi/getUserEcuData", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : records) {
                if (text(record, "serial_number").equals(call.get("serial_number"))
                        && (call.get("package_id").isEmpty() || text(record, "package_id").equals(call.get("package_id")))) {
                    found.add(0, record);
                }
            }
            return page(found, call);
        });
        cloud.route("uploadEcuDataDownloadRecord", "/HttApi/uploadEcuDataDownloadRecord", call -> {
            downloads.add(new String[]{call.get("id"), call.get("download_time")});
            return VendorCloud.json("code", 0);
        });
    }

    private static String text(JsonObject record, String name) {
        JsonElement value = record.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean fits(JsonObject record, JsonArray conditions) {
        JsonObject values = record.has("condition_info") ? record.getAsJsonObject("condition_info") : new JsonObject();
        for (JsonElement element : conditions) {
            JsonObject condition = element.getAsJsonObject();
            String value = text(values, condition.get("index").getAsString());
            if (!value.toLowerCase(Locale.US).contains(condition.get("label").getAsString().toLowerCase(Locale.US))) {
                return false;
            }
        }
        return true;
    }

    /** The page asked for (page from 1, size rows), newest first. */
    private static Object page(List<JsonObject> found, Call call) {
        int page = call.get("page").isEmpty() ? 1 : Integer.parseInt(call.get("page"));
        int size = call.get("size").isEmpty() ? 50 : Integer.parseInt(call.get("size"));
        int from = Math.min(found.size(), (page - 1) * size);
        return VendorCloud.json("code", 0, "data", found.subList(from, Math.min(found.size(), from + size)));
    }
}
