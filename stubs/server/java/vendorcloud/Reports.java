package vendorcloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app reports to the vendor-cloud stand-in ({@link VendorCloud}): diagnostic reports,
 * help requests, repair solutions, emission inspections, teaching courses and the battery
 * cloud's UDS diagnoses. Each is kept as the request that brought it.
 */
public class Reports {
    /** The battery cloud's path; the client names the host, see VendorCloud.takeNamedHosts. */
    static final String UDS_DIAGNOSIS_PATH = "/cbsapi/udsDiagnosis";

    public final List<Call> reports = new CopyOnWriteArrayList<>();
    public final List<Call> helpRequests = new CopyOnWriteArrayList<>();
    public final List<Call> repairSolutions = new CopyOnWriteArrayList<>();
    public final List<Call> inspections = new CopyOnWriteArrayList<>();
    public final List<Call> courses = new CopyOnWriteArrayList<>();
    /** The UDS diagnoses the battery cloud took, as the JSON sent. */
    public final List<JsonObject> udsDiagnoses = new CopyOnWriteArrayList<>();

    Reports(VendorCloud cloud) {
        cloud.route("upload_report_action", "/v2/report/upload", call -> keep(reports, call, "file"));
        cloud.route("send_help_request_action", "/v2/help/sos/send", call -> keep(helpRequests, call, "content"));
        cloud.route("ecology_upload_remote_control", "/ecology/uploadRemoteControl", call -> keep(repairSolutions, call, "solution"));
        cloud.route("emission_inspection_action", "/v2/emission/inspection/upload", call -> keep(inspections, call, "data"));
        cloud.route("course_upload_action", "/course/upload", call -> {
            if (call.get("name").isEmpty() || !call.files.containsKey("file")) {
                return VendorCloud.json("code", 1, "msg", "a course needs its name and file");
            }
            courses.add(call);
            return VendorCloud.json("code", 0, "data", VendorCloud.json("_id", "course-" + courses.size()));
        });
        cloud.route(null, UDS_DIAGNOSIS_PATH, this::udsDiagnosis);
    }

    /** Keeps the request when it carries the field or file that is needed: code 0 and its number, else code 1. */
    private static Object keep(List<Call> store, Call call, String needed) {
        if (call.get(needed).isEmpty() && !call.files.containsKey(needed)) {
            return VendorCloud.json("code", 1, "msg", "no " + needed);
        }
        store.add(call);
        return VendorCloud.json("code", 0, "data", VendorCloud.json("id", store.size()));
    }

    /** Takes the diagnosis when the "sign" header is the MD5 of vin + time + the salt: code 0, else 1; 2 when it can't be read. */
    private Object udsDiagnosis(Call call) throws Exception {
        int code;
        try {
            JsonObject diagnosis = call.json();
            String text = diagnosis.get("vin").getAsString() + diagnosis.get("time").getAsString() + "YOUR_SIGN_SALT";
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            code = sign.toString().equals(call.header("sign")) ? 0 : 1;
            if (code == 0) {
                udsDiagnoses.add(diagnosis);
            }
        } catch (RuntimeException e) {
            code = 2;
        }
        return VendorCloud.json("code", code, "count", udsDiagnoses.size());
    }
}
