package vendorcloud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Diagnostic Online services of the vendor-cloud stand-in ({@link VendorCloud}), which the
 * diagnostic core reaches through DiagnosticOnlineBusiness: DiagnosticOnlineConfig.protocolDomainPort
 * points under {@link #PREFIX}, followed by serviceCode/bizCode/serviceVersion. A service keeps the
 * fields it is sent and answers code 1000200 with them and how many services hold a record; the
 * CommonConfigService's BaseConfig answers the base configuration.
 */
public class DiagnosticOnline {
    static final String PREFIX = "/dos";

    /** The last fields each service path was sent. */
    public final Map<String, Map<String, String>> records = new ConcurrentHashMap<>();
    /** Base configuration items (name: value) the BaseConfig service hands out. */
    public final Map<String, String> baseConfig = new ConcurrentHashMap<>();

    DiagnosticOnline(VendorCloud cloud) {
        cloud.route(null, PREFIX + "/", call -> {
            if (call.path.contains("/BaseConfig/")) {
                Map<String, Object> answer = VendorCloud.json("code", "1000200");
                answer.putAll(baseConfig);
                return answer;
            }
            Map<String, String> record = new LinkedHashMap<>(call.fields);
            records.put(call.path.substring(PREFIX.length()), record);
            return VendorCloud.json("code", "1000200", "data", record, "records", records.size());
        });
    }
}
