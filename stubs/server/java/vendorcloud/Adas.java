package vendorcloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ADAS calibration service of the vendor-cloud stand-in ({@link VendorCloud}): the calibration
 * kits (configurations) of each VCI and the ECU files published for each configuration, which a
 * test puts there. Only a signed-in user (user_id and token) is answered; anyone else gets code -1.
 */
public class Adas {
    /** An ECU file of a configuration, by version; served as a zip. */
    static class EcuFile {
        final long id;
        final String alias;
        final String fileName;
        final String version;
        final byte[] zip;

        EcuFile(long id, String alias, String fileName, String version, byte[] zip) {
            this.id = id;
            this.alias = alias;
            this.fileName = fileName;
            this.version = version;
            this.zip = zip;
        }
    }

    /** serialNo -> the kits of that VCI (aliasValue, name, showType). */
    private final Map<String, List<Map<String, Object>>> kits = new ConcurrentHashMap<>();
    private final List<EcuFile> files = new CopyOnWriteArrayList<>();
    private final Accounts accounts;

    Adas(VendorCloud cloud, Accounts accounts) {
        this.accounts = accounts;
        cloud.route("adas_device_info", "/v2/adas/device/info", call -> {
            if (accounts.signedIn(call) == null) {
                return VendorCloud.json("code", -1, "msg", "not signed in");
            }
            List<Map<String, Object>> found = kits.get(call.get("serialNo"));
            return found == null ? VendorCloud.json("code", 405, "msg", "no kit")
                    : VendorCloud.json("code", 0, "data", found);
        });
        // The newest file of each ECU of the configurations asked for.
        cloud.route("adas_config_versions", "/v2/adas/config/versions", this::newestFiles);
        cloud.route("adas_download_list", "/v2/adas/download/list", this::newestFiles);
        cloud.route("adas_download", "/v2/adas/download", call -> {
            if (!hasKit(call.get("serialNo"), fileById(call.get("fileId")))) {
                return new VendorCloud.Reply(403, "not a file of this VCI's kits");
            }
            return fileById(call.get("fileId")).zip;
        });
    }

    /** The VCI has the calibration kit of this configuration. */
    public void putKit(String serialNo, String alias, String name, int showType) {
        kits.computeIfAbsent(serialNo, s -> new CopyOnWriteArrayList<>())
                .add(VendorCloud.json("aliasValue", alias, "name", name, "showType", showType));
    }

    /** Publishes a version of an ECU file (a zip) of the configuration. */
    public void putFile(String alias, String fileName, String version, byte[] zip) {
        files.add(new EcuFile(files.size() + 1, alias, fileName, version, zip));
    }

    private EcuFile fileById(String id) {
        for (EcuFile file : files) {
            if (String.valueOf(file.id).equals(id)) {
                return file;
            }
        }
        return null;
    }

    private boolean hasKit(String serialNo, EcuFile file) {
        List<Map<String, Object>> own = kits.get(serialNo);
        if (file == null || own == null) {
            return false;
        }
        for (Map<String, Object> kit : own) {
            if (file.alias.equals(kit.get("aliasValue"))) {
                return true;
            }
        }
        return false;
    }

    private Object newestFiles(Call call) {
        if (accounts.signedIn(call) == null) {
            return VendorCloud.json("code", -1, "msg", "not signed in");
        }
        List<String> aliases = Arrays.asList(call.get("aliases").split(","));
        Map<String, EcuFile> newest = new java.util.LinkedHashMap<>();
        for (EcuFile file : files) {
            EcuFile held = newest.get(file.fileName);
            if (aliases.contains(file.alias) && hasKit(call.get("serialNo"), file)
                    && (held == null || file.version.compareTo(held.version) > 0)) {
                newest.put(file.fileName, file);
            }
        }
        List<Object> data = new ArrayList<>();
        for (EcuFile file : newest.values()) {
            data.add(VendorCloud.json("fileName", file.fileName, "adasAlias", file.alias, "version", file.version,
                    "adasConfFileDetailId", file.id, "checked", true, "serialNo", call.get("serialNo")));
        }
        return VendorCloud.json("code", 0, "data", data);
    }
}
