package vendorcloud;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parts requests at the vendor-cloud stand-in ({@link VendorCloud}): the parts a diagnosis
 * uploads (form field accessory_info) and the requests a user publishes (a JSON body), kept as
 * sent. A request with no part is refused. Not set up by the cloud itself: {@link #open} adds
 * these routes to a started cloud and points the two URL settings at them.
 */
public class Fittings {
    /** The uploaded parts lists, as the JSON sent. */
    public final List<JsonObject> uploads = new CopyOnWriteArrayList<>();
    /** The published requests, as the JSON sent. */
    public final List<JsonObject> releases = new CopyOnWriteArrayList<>();

    private Fittings(VendorCloud cloud) {
        cloud.route("upload_fittings_url", "/fittings/upload", call -> {
            JsonObject request = parts(call.get("accessory_info"));
            if (request == null) {
                return VendorCloud.json("code", 1, "msg", "no parts");
            }
            uploads.add(request);
            return VendorCloud.json("code", 0);
        });
        cloud.route("release_fittings_url", "/fittings/release", call -> {
            JsonObject request = parts(call.text());
            if (request == null) {
                return VendorCloud.json("result", 1, "msg", "no parts");
            }
            releases.add(request);
            return VendorCloud.json("result", 0);
        });
    }

    public static Fittings open(VendorCloud cloud, Context context) {
        Fittings fittings = new Fittings(cloud);
        cloud.pointSettingsAt(context);
        return fittings;
    }

    /** The request, or null when it isn't JSON or names no part. */
    private static JsonObject parts(String json) {
        try {
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            return request.has("accessory_list") && request.getAsJsonArray("accessory_list").size() > 0 ? request : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
