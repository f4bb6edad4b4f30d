package vendorcloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app reports to the vendor-cloud stand-in ({@link VendorCloud}): diagnostic reports and
 * results, number-plate photos, help requests, repair solutions, work-order inspection records, emission inspections, teaching courses and the battery
 * cloud's UDS diagnoses. Each is kept as the request that brought it. The report list answers
 * from the reports kept, with the address of each file.
 */
public class Reports {
    /** The battery cloud's path; the client names the host, see VendorCloud.takeNamedHosts. */
    static final String UDS_DIAGNOSIS_PATH = "/cbsapi/udsDiagnosis";

    public final List<Call> reports = new CopyOnWriteArrayList<>();
    public final List<Call> helpRequests = new CopyOnWriteArrayList<>();
    public final List<Call> repairSolutions = new CopyOnWriteArrayList<>();
    /** The work orders' inspection records (item_id, result_option... and the photo, file "photo"). */
    public final List<Call> checkRecords = new CopyOnWriteArrayList<>();
    /** The tools that came with the vehicle of each work order (order_id -> name, value), as the workshop entered them. */
    public final Map<String, List<Map<String, String>>> workOrderTools = new java.util.concurrent.ConcurrentHashMap<>();
    public final List<Call> inspections = new CopyOnWriteArrayList<>();
    public final List<Call> courses = new CopyOnWriteArrayList<>();
    /** Diagnosis results (serial_no, vehicle, diagnose_data...). */
    public final List<Call> diagnoses = new CopyOnWriteArrayList<>();
    /** Number-plate photos with the plate read from them. */
    public final List<Call> plates = new CopyOnWriteArrayList<>();
    /** The photos of reports sent (field "image", base64). */
    public final List<Call> reportImages = new CopyOnWriteArrayList<>();
    /** The workshops' photos (base64 "image") by their remote path ("path"). */
    public final java.util.Map<String, String> shopPhotos = new java.util.concurrent.ConcurrentHashMap<>();
    /** The one-key feedbacks: a diagnosis log's zip (file "file") with the user's text (content) and the device and vehicle. */
    public final List<Call> feedbacks = new CopyOnWriteArrayList<>();
    /** The data-collection logs uploaded (file "file", with the user's and the vehicle's fields). */
    public final List<Call> dataCollections = new CopyOnWriteArrayList<>();
    /** The UDS diagnoses the battery cloud took, as the JSON sent. */
    public final List<JsonObject> udsDiagnoses = new CopyOnWriteArrayList<>();

    private final VendorCloud cloud;

    Reports(VendorCloud cloud) {
        this.cloud = cloud;
        // The data-collection client reads code 10000 as uploaded.
        cloud.route("data_collect_upload_action", "/v2/datacollect/upload", call -> {
            if (!call.files.containsKey("file")) {
                return VendorCloud.json("code", 1, "msg", "no file");
            }
            dataCollections.add(call);
            return VendorCloud.json("code", 10000, "msg", "ok");
        });
        // The data-collection logs a device uploaded (serialNo), newest first.
        cloud.route("data_collect_history_action", "/v2/datacollect/history", call -> {
            List<Object> found = new ArrayList<>();
            for (int i = dataCollections.size() - 1; i >= 0; i--) {
                Call upload = dataCollections.get(i);
                if (upload.get("serialNo").equals(call.get("serialNo"))) {
                    found.add(VendorCloud.json("vin", upload.get("vin"), "softPackageId", upload.get("softPackageId"),
                            "model", upload.get("model"), "year", upload.get("year"), "systemName", upload.get("systemName"),
                            "functionName", upload.get("functionName"), "time", String.valueOf(upload.time / 1000)));
                }
            }
            return VendorCloud.json("code", 0, "data", found);
        });
        cloud.route("upload_feedback_action", "/v2/feedback/upload", call -> {
            if (!call.files.containsKey("file")) {
                return VendorCloud.json("code", 658, "msg", "no file");
            }
            feedbacks.add(call);
            return VendorCloud.json("code", 0, "msg", "ok");
        });
        // Data collection needs a signed-in user: 10000 allows it, 10001 refuses it (no sign-in).
        cloud.route("data_collect_permission_action", "/v2/datacollect/permission", call ->
                cloud.accounts.signedIn(call) != null ? VendorCloud.json("code", 10000, "msg", "ok")
                        : VendorCloud.json("code", 10001, "msg", "not signed in"));
        cloud.route("upload_report_action", "/v2/report/upload", call -> keep(reports, call, "file"));
        cloud.route("send_help_request_action", "/v2/help/sos/send", call -> keep(helpRequests, call, "content"));
        cloud.route("ecology_upload_remote_control", "/ecology/uploadRemoteControl", call -> keep(repairSolutions, call, "solution"));
        cloud.route("ecology_upload_check_record", "/ecology/uploadCheckRecord", call -> keep(checkRecords, call, "result_option"));
        cloud.route("ecology_vehicle_tools", "/ecology/vehicleTools", call -> {
            List<Map<String, String>> tools = workOrderTools.get(call.get("order_id"));
            return VendorCloud.json("code", 0, "data", tools == null ? new ArrayList<>() : tools);
        });
        cloud.route("emission_inspection_action", "/v2/emission/inspection/upload", call -> keep(inspections, call, "data"));
        // A diagnosis result (or a report sent from the report screen) is kept; its page is the address given back.
        cloud.route("cloud_diag_upload_action", "/v2/diagnose/upload", call -> {
            if (call.get("diagnose_data").isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "no diagnose_data");
            }
            diagnoses.add(call);
            return VendorCloud.json("code", 0, "data", VendorCloud.json("id", diagnoses.size(),
                    "url", cloud.url("/v2/diagnose/page/" + (diagnoses.size() - 1))));
        });
        cloud.route(null, "/v2/diagnose/page/", call -> {
            int index = Integer.parseInt(call.path.substring("/v2/diagnose/page/".length()));
            return index < diagnoses.size() ? diagnoses.get(index).get("vehicle") + "\n" + diagnoses.get(index).get("diagnose_data") : null;
        });
        // A report's photo (base64 "image"), kept and served back at the address given.
        cloud.route("report_image_upload_action", "/v2/report/image/upload", call -> {
            if (call.get("image").isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "no image");
            }
            reportImages.add(call);
            return VendorCloud.json("code", 0, "data", VendorCloud.json("url", cloud.url("/v2/report/image/" + (reportImages.size() - 1))));
        });
        cloud.route(null, "/v2/report/image/", call -> {
            int index = Integer.parseInt(call.path.substring("/v2/report/image/".length()));
            return index < reportImages.size() ? java.util.Base64.getDecoder().decode(reportImages.get(index).get("image")) : null;
        });
        cloud.route("shop_photo_upload_action", "/v2/shop/photo/upload", call -> {
            if (call.get("path").isEmpty() || call.get("image").isEmpty()) {
                return VendorCloud.json("code", 1, "msg", "no path or image");
            }
            shopPhotos.put(call.get("path"), call.get("image"));
            return VendorCloud.json("code", 0, "data", VendorCloud.json("url", cloud.url("/v2/shop/photo/" + call.get("path"))));
        });
        cloud.route(null, "/v2/shop/photo/", call -> {
            String image = shopPhotos.get(call.path.substring("/v2/shop/photo/".length()));
            return image == null ? null : java.util.Base64.getDecoder().decode(image);
        });
        // The T-box edition shares a report PDF (file "file") with its plate or user id; the server mails it on.
        cloud.route("tbox_report_upload_action", "/v2/report/tbox/upload", call -> keep(reports, call, "file"));
        cloud.route("plate_upload_url", "/v2/plate/upload", call -> keep(plates, call, call.get("plate").isEmpty() ? "plate" : "image"));
        cloud.route("course_upload_action", "/course/upload", call -> {
            if (call.get("name").isEmpty() || !call.files.containsKey("file")) {
                return VendorCloud.json("code", 1, "msg", "a course needs its name and file");
            }
            courses.add(call);
            return VendorCloud.json("code", 0, "data", VendorCloud.json("_id", "course-" + courses.size()));
        });
        cloud.route(null, UDS_DIAGNOSIS_PATH, this::udsDiagnosis);
        cloud.route(null, "/v2/report/file/", call -> {
            int index = Integer.parseInt(call.path.substring("/v2/report/file/".length()));
            return index < reports.size() ? reports.get(index).files.get("file").bytes : null;
        });
        cloud.route("query_report_list_action", "/v2/report/list", this::reportList);
        cloud.route("search_ait_serial_action", "/v2/report/serials", call -> {
            List<Object> serials = new ArrayList<>();
            for (Call report : reports) {
                String serialNo = serialOf(report);
                if (serialNo.contains(call.get("keyword")) && !serials.contains(VendorCloud.json("serial_number", serialNo))) {
                    serials.add(VendorCloud.json("serial_number", serialNo));
                }
            }
            for (String[] bound : aitBound) {
                if (bound[0].equals(call.get("user_id")) && bound[1].contains(call.get("keyword"))
                        && !serials.contains(VendorCloud.json("serial_number", bound[1]))) {
                    serials.add(VendorCloud.json("serial_number", bound[1]));
                }
            }
            return VendorCloud.json("code", 0, "data", serials);
        });
        // an AIT device the vendor made is bound to the user by its serial number and code, or its account and password
        cloud.route("bind_ait_action", "/v2/ait/bind", call -> {
            for (String[] device : aitDevices) {
                if (call.get("serial_number").isEmpty() ? device[2].equals(call.get("account")) && device[3].equals(call.get("password"))
                        : device[0].equals(call.get("serial_number")) && device[1].equals(call.get("verify_code"))) {
                    aitBound.add(new String[]{call.get("user_id"), device[0]});
                    return VendorCloud.json("code", 0);
                }
            }
            return VendorCloud.json("code", 1, "msg", "no such AIT device");
        });
    }

    private static String serialOf(Call report) {
        return report.param("serial_no") != null ? report.get("serial_no") : report.get("serialNo");
    }

    /**
     * One page (page from 1, size) of the reports of the device serial_no, newest first, narrowed
     * by vin, soft_package_id, plate, system_id and report_type where given and by start_time..end_time
     * (seconds, 0 open); system_list names the systems of all that match.
     */
    private Object reportList(Call call) {
        List<Object> found = new ArrayList<>();
        Map<String, Object> systems = new LinkedHashMap<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Call report = reports.get(i);
            long seconds = report.time / 1000;
            boolean match = serialOf(report).equals(call.get("serial_no"))
                    && (call.get("start_time").isEmpty() || "0".equals(call.get("start_time")) || seconds >= Long.parseLong(call.get("start_time")))
                    && (call.get("end_time").isEmpty() || "0".equals(call.get("end_time")) || seconds <= Long.parseLong(call.get("end_time")));
            for (String field : new String[]{"vin", "soft_package_id", "plate", "system_id", "report_type"}) {
                match &= call.get(field).isEmpty() || call.get(field).equals(report.get(field));
            }
            if (!match) {
                continue;
            }
            if (!report.get("system_id").isEmpty()) {
                systems.put(report.get("system_id"), VendorCloud.json("system_id", report.get("system_id"), "system_name", report.get("system_name")));
            }
            found.add(VendorCloud.json("rec_date", String.valueOf(seconds), "report_url", cloud.url("/v2/report/file/" + i),
                    "report_type", report.get("report_type"), "vin", report.get("vin"), "softpackageid", report.get("soft_package_id"),
                    "vehicle_series", report.get("vehicle_series"), "vehicle_info", report.get("vehicle_info"),
                    "sysnumber", number(report.get("sysnumber")), "dtcnumber", number(report.get("dtcnumber"))));
        }
        int size = call.get("size").isEmpty() ? found.size() : Integer.parseInt(call.get("size"));
        int from = call.get("page").isEmpty() ? 0 : (Integer.parseInt(call.get("page")) - 1) * size;
        return VendorCloud.json("code", 0, "data", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())),
                "system_list", new ArrayList<>(systems.values()));
    }

    private static int number(String text) {
        return text.isEmpty() ? 0 : Integer.parseInt(text);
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

    /** The AIT devices the vendor made (serial number, verification code, account, password), and those bound (user id, serial number). */
    private final List<String[]> aitDevices = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<String[]> aitBound = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** An AIT device the vendor made, with the code on its screen and its account. */
    public void putAitDevice(String serialNo, String verifyCode, String account, String password) {
        aitDevices.add(new String[]{serialNo, verifyCode, account, password});
    }
}
