package vendorcloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the vendor-cloud stand-in: the fault-fix lookup service that the fault lookup names by
 * its HTTPS host (reached through VendorCloud.takeNamedHosts). It keeps the fixes a test stores per
 * fault code and vehicle make/model, and answers a lookup with the fixes kept for that fault on
 * that vehicle, most probable first; a fault with none kept is not found.
 */
public class FaultFixes {
    /** One fix kept for a fault code on a make/model. */
    static class Fix {
        final String faultCode, make, model, solution, description, longDescription;
        final int probability;

        Fix(String faultCode, String make, String model, String solution, int probability, String description, String longDescription) {
            this.faultCode = faultCode;
            this.make = make;
            this.model = model;
            this.solution = solution;
            this.probability = probability;
            this.description = description;
            this.longDescription = longDescription;
        }
    }

    private final List<Fix> fixes = new CopyOnWriteArrayList<>();
    /** The lookups received, oldest first (their JSON bodies). */
    public final List<JsonObject> lookups = new CopyOnWriteArrayList<>();

    FaultFixes(VendorCloud cloud) {
        cloud.route(null, "/fixes/fault", call -> {
            JsonObject asked = JsonParser.parseString(new String(call.body, "UTF-8")).getAsJsonObject();
            lookups.add(asked);
            JsonObject fault = asked.getAsJsonObject("fault");
            JsonObject vehicle = asked.getAsJsonObject("vehicle");
            String code = fault.get("faultCode").getAsString();
            List<Fix> found = new ArrayList<>();
            for (Fix fix : fixes) {
                if (fix.faultCode.equalsIgnoreCase(code) && fix.make.equalsIgnoreCase(text(vehicle, "make"))
                        && fix.model.equalsIgnoreCase(text(vehicle, "model"))) {
                    found.add(fix);
                }
            }
            if (found.isEmpty()) {
                return new VendorCloud.Reply(404, VendorCloud.json("statusCode", 404, "message", "No fixes for " + code));
            }
            found.sort((a, b) -> b.probability - a.probability);
            List<Map<String, Object>> solutions = new ArrayList<>();
            for (Fix fix : found) {
                solutions.add(VendorCloud.json("potential_solution", fix.solution, "probability_score", String.valueOf(fix.probability),
                        "description", fix.description, "longDescription", fix.longDescription));
            }
            return VendorCloud.json("fault", VendorCloud.json("faultCode", code, "faultDescription", text(fault, "faultdescription"),
                    "faultId", code + "-" + found.get(0).make.toUpperCase()), "solutions", solutions);
        });
    }

    /** Keeps a fix of the fault code on the make/model, with its probability in percent. */
    public void addFix(String faultCode, String make, String model, String solution, int probability, String description, String longDescription) {
        fixes.add(new Fix(faultCode, make, model, solution, probability, description, longDescription));
    }

    private static String text(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? "" : object.get(name).getAsString();
    }
}
