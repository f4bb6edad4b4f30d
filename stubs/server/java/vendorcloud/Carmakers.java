package vendorcloud;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The carmakers' online-programming services at the vendor-cloud stand-in ({@link VendorCloud}),
 * which can't be had here. Each keeps what the app sends it (sign-ins, download states, reports)
 * and answers a version query from the packages a test put there as the carmaker's side; the
 * package files are served at /files/. Licence, certificate and authorisation services refuse.
 * Not set up by the cloud itself: {@link #open} adds these routes to a started cloud and points
 * their URL settings at them.
 * <ul>
 * <li>DFPV ECU update: sign-in of a user signed in at the vendor cloud (code 600 and the service's
 * own user id and token; 702 for a token the service didn't give), the programming file for an
 * ECU part number (605 when the ECU already has its version, 607 for a part it has none for), the
 * ECU's configuration code, and the download states the app reports.</li>
 * <li>FCA / Nissan secure-gateway sign-in (AutoAuth): a user put here signs in with the right
 * password (an id token, its life and a refresh token); a wrong one gets 401. The gateway's
 * authorisation (ADinitiate, ADrequest, ADexecute) always refuses (403, error 3: no access). The FCA
 * gateway service of a serial number (getFCABuyRecord) is a purchase, never bought.</li>
 * <li>MAS / DNA after-sales programming: binding an authorisation code and registering the device
 * are licences, always refused; with no binding the device gets no token for the files.</li>
 * <li>Chery VDS: the addresses of the ECU packages a test put here (initialPacketAddresses) and their
 * files (vehicleConfig/download); the upgrade results the app reports are kept, and the version
 * history of a vehicle's ECUs is answered from them. The key of a package (getZipKey) and the R156
 * certificate (diagnosticAuthentications), given only to a certified tool, are always refused. The
 * tool signs in (a session cookie) and registers its dealer (registerWithFile: the details and file
 * are kept). The VDS host the code names reaches here through the named-host tunnel.</li>
 * <li>GWM OEM ECU server: sign-in of a user put here (a session token; 80 for a wrong password),
 * then under that token the version of its catalogue (that of the newest package), the file of a
 * car's catalogue entry (with its MD5) and the file itself, from the packages a test put here; 90 for a token
 * it didn't give. Its after-sales services answer a station user put here (the check code of its
 * password) with the anti-theft code or HUT version a test put here for the VIN, and keep the results
 * the app reports.</li>
 * </ul>
 */
public class Carmakers {
    /** A programming package the carmaker holds for an ECU part. */
    public static class Package {
        public final String partNumber;
        public final String version;
        public final String fileId;
        public final String url;
        public final String md5;

        Package(String partNumber, String version, String fileId, String url, String md5) {
            this.partNumber = partNumber;
            this.version = version;
            this.fileId = fileId;
            this.url = url;
            this.md5 = md5;
        }
    }

    private final VendorCloud cloud;
    /** DFPV: the service's token of each of its user ids. */
    private final Map<String, String> dfpvTokens = new ConcurrentHashMap<>();
    /** DFPV: the packages by ECU part number. */
    private final Map<String, Package> dfpvPackages = new ConcurrentHashMap<>();
    /** DFPV: the configuration codes by VIN and part number ("vin/partnum"). */
    private final Map<String, String> dfpvBecCodes = new ConcurrentHashMap<>();
    /** AutoAuth: the password of each user, and the user of each refresh token given. */
    private final Map<String, String> autoAuthUsers = new ConcurrentHashMap<>();
    private final Map<String, String> autoAuthRefreshTokens = new ConcurrentHashMap<>();
    /** Chery VDS: the package files of each ECU (file name -> bytes). */
    private final Map<String, Map<String, byte[]>> cheryPackages = new ConcurrentHashMap<>();
    /** Chery VDS: the upgrade results the app reported, as sent (JSON). */
    public final List<JsonObject> cheryUpgradeResults = new CopyOnWriteArrayList<>();
    /** Chery VDS: the sessions of the tool's sign-ins, and the dealers registered (fields and file name, as sent). */
    private final List<String> cherySessions = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> cheryDealers = new CopyOnWriteArrayList<>();
    /** GWM: the password of each user, the tokens given, the packages by catalogue entry. */
    private final Map<String, String> gwmUsers = new ConcurrentHashMap<>();
    private final Map<String, String> gwmTokens = new ConcurrentHashMap<>();
    private final Map<String, Object[]> gwmPackages = new ConcurrentHashMap<>();
    private String gwmCatalogueVersion = "";
    /** GWM after-sales: the anti-theft codes and HUT versions by VIN, and the results the app reported (fields as sent). */
    private final Map<String, Object> gwmAntitheftCodes = new ConcurrentHashMap<>();
    private final Map<String, String> gwmHutVersions = new ConcurrentHashMap<>();
    public final List<Map<String, String>> gwmAfterSalesReports = new CopyOnWriteArrayList<>();
    /** DFPV: the download states the app reported, as sent. */
    public final List<Map<String, String>> dfpvDownloadStates = new CopyOnWriteArrayList<>();

    private Carmakers(VendorCloud cloud) {
        this.cloud = cloud;
        cloud.route("dfpv_login_action", "/dfpv/login", call -> {
            if (cloud.accounts.signedIn(call) == null) {
                return VendorCloud.json("code", 702, "message", "not signed in");
            }
            String userId = "dfpv-" + call.get("user_id");
            String token = UUID.randomUUID().toString();
            dfpvTokens.put(userId, token);
            return VendorCloud.json("code", 600, "data", VendorCloud.json("user_id", userId, "token", token));
        });
        cloud.route("dfpv_software_info_action", "/dfpv/software", call -> {
            if (!dfpvSignedIn(call)) {
                return VendorCloud.json("code", 702, "message", "token invalid");
            }
            JsonObject vehicle = JsonParser.parseString(call.get("vehicle")).getAsJsonObject();
            Package found = dfpvPackages.get(text(vehicle, "partnum"));
            if (found == null) {
                return VendorCloud.json("code", 607, "message", "unknown ECU");
            }
            if (found.version.equals(text(vehicle, "softver_oem"))) {
                return VendorCloud.json("code", 605, "message", "latest");
            }
            List<Object> body = new ArrayList<>();
            body.add(VendorCloud.json("url", found.url, "fileid", found.fileId, "md5", found.md5,
                    "softnum", found.partNumber, "vercode", found.version));
            return VendorCloud.json("code", 600, "body", body);
        });
        cloud.route("dfpv_becinfo_action", "/dfpv/becinfo", call -> {
            if (!dfpvSignedIn(call)) {
                return VendorCloud.json("code", 702, "message", "token invalid");
            }
            JsonObject vehicle = JsonParser.parseString(call.get("vehicle")).getAsJsonObject();
            String code = dfpvBecCodes.get(text(vehicle, "vin") + "/" + text(vehicle, "partnum"));
            List<Object> body = new ArrayList<>();
            if (code != null) {
                body.add(VendorCloud.json("becinfo", code));
            }
            return VendorCloud.json("code", 600, "body", body);
        });
        cloud.route("dfpv_download_status_action", "/dfpv/download/status", call -> {
            if (!dfpvSignedIn(call)) {
                return VendorCloud.json("code", 702, "message", "token invalid");
            }
            dfpvDownloadStates.add(call.params);
            return VendorCloud.json("code", 600);
        });
        autoAuthRoutes(cloud);
        cheryRoutes(cloud);
        gwmRoutes(cloud);
        VendorCloud.Route refuse = call -> Licences.refusal();
        cloud.route(null, "/MAS/MAS/api/AfterDiagnosticInstrument/Login", refuse);
        cloud.route(null, "/MAS/MAS/api/AfterDiagnosticInstrument/Register", refuse);
        cloud.route(null, "/DNA_MAS/api/app/after-sale/login", refuse);
        cloud.route(null, "/DNA_MAS/api/app/after-sale/register", refuse);
    }

    private Object autoAuthTokens(String user) {
        String refreshToken = UUID.randomUUID().toString();
        autoAuthRefreshTokens.put(refreshToken, user);
        return VendorCloud.json("IdToken", UUID.randomUUID().toString(), "ExpiresIn", 86400, "RefreshToken", refreshToken);
    }

    private void autoAuthRoutes(VendorCloud cloud) {
        cloud.route("FCA_LOGIN_URL", "/autoauth/login/", call -> {
            String user = call.get("username");
            String password = autoAuthUsers.get(String.valueOf(user));
            if (password == null || !password.equals(call.get("password"))) {
                return new VendorCloud.Reply(401, VendorCloud.json("errorCode", 1, "message", "wrong account or password"));
            }
            return autoAuthTokens(user);
        });
        cloud.route("FCA_REFRESH_TOKEN_URL", "/autoauth/refresh/", call -> {
            String user = autoAuthRefreshTokens.remove(String.valueOf(call.get("RefreshToken")));
            return user == null ? new VendorCloud.Reply(401, VendorCloud.json("errorCode", 4, "message", "session expired")) : autoAuthTokens(user);
        });
        cloud.route("FCA_LOGIN_OUT_URL", "/autoauth/logout/", call -> VendorCloud.json("message", "signed out"));
        VendorCloud.Route refuse = call -> new VendorCloud.Reply(403, VendorCloud.json("errorCode", 3, "message", "no access to the secure gateway"));
        cloud.route("FCA_AD_INITIATE_URL", "/autoauth/ADinitiate/", refuse);
        cloud.route("FCA_AD_REQUEST_URL", "/autoauth/ADrequest/", refuse);
        cloud.route("FCA_ADexecute_URL", "/autoauth/ADexecute/", refuse);
        // the FCA gateway service of a serial number is a purchase: never bought here (bought is code 200)
        cloud.route("getFCABuyRecord", "/fca/buyRecord?", call -> VendorCloud.json("code", 0, "msg", "no purchase of the FCA service", "data", new ArrayList<>()));
    }

    private static final String VDS = "/vds/vds/api/v1/externals/";

    private void cheryRoutes(VendorCloud cloud) {
        app.vds.cdms.ServerConfig.vehicleConfigDownloadUrl = cloud.url(VDS + "vehicleConfig/download?url=");
        app.vds.cdms.ServerConfig.zipKeyPath = cloud.url(VDS + "getZipKey");
        app.vds.cdms.ServerConfig.sslZipKeyPath = cloud.url(VDS + "getZipKey");
        // the ECUs (joined by "|") under the unnamed query field, and the VIN under QueryDetail
        cloud.route(null, VDS + "initialPacketAddresses", call -> {
            List<Object> detail = new ArrayList<>();
            for (String ecu : String.valueOf(call.query.get("")).split("\\|")) {
                Map<String, byte[]> files = cheryPackages.get(ecu);
                if (files != null) {
                    long size = 0;
                    for (byte[] file : files.values()) {
                        size += file.length;
                    }
                    detail.add(VendorCloud.json("ecu", ecu, "address", "/" + ecu + "/", "attachmentSize", size));
                }
            }
            return VendorCloud.json("code", "1", "Detail", detail);
        });
        cloud.route(null, VDS + "vehicleConfig/download", call -> {
            String[] address = String.valueOf(call.query.get("url")).split("/");
            Map<String, byte[]> files = address.length == 3 ? cheryPackages.get(address[1]) : null;
            return files == null ? null : files.get(address[2]);
        });
        cloud.route(null, VDS + "getZipKey", call -> Licences.refusal());
        // the tool's sign-in to the VDS: a session cookie, which the dealer's registration needs
        cloud.route(null, "/api/v1/login", call -> {
            String session = UUID.randomUUID().toString();
            cherySessions.add(session);
            VendorCloud.Reply reply = new VendorCloud.Reply(200, VendorCloud.json("code", "1"));
            reply.headers.put("Set-Cookie", ".AspNetCore.Cookies=" + session + "; path=/");
            return reply;
        });
        cloud.route(null, VDS + "registerWithFile", call -> {
            String cookie = String.valueOf(call.header("cookie"));
            if (cherySessions.stream().noneMatch(cookie::contains)) {
                return new VendorCloud.Reply(401, VendorCloud.json("code", "0", "msg", "not signed in"));
            }
            Map<String, String> dealer = new java.util.LinkedHashMap<>(call.fields);
            call.files.values().forEach(file -> dealer.put("file", file.fileName));
            cheryDealers.add(dealer);
            return VendorCloud.json("code", "1", "msg", "registered");
        });
        // the R156 certificate (the tool's authentication) is given only to a certified tool
        cloud.route(null, VDS + "diagnosticAuthentications", call -> Licences.refusal());
        cloud.route(null, VDS + "upgradeResultReports", call -> {
            cheryUpgradeResults.add(JsonParser.parseString(call.fields.containsKey("params") ? call.fields.get("params") : call.text()).getAsJsonObject());
            return VendorCloud.json("code", "1", "msg", "stored");
        });
        // the request names the VIN and the ECUs one after the other: the versions reported for them
        cloud.route(null, VDS + "history", call -> {
            List<Object> versions = new ArrayList<>();
            for (JsonObject result : cheryUpgradeResults) {
                for (com.google.gson.JsonElement ecu : result.getAsJsonArray("Detail")) {
                    JsonObject flashed = ecu.getAsJsonObject();
                    if (String.valueOf(call.rawQuery).contains(flashed.get("Ecu").getAsString())) {
                        versions.add(VendorCloud.json("ecu", flashed.get("Ecu").getAsString(), "taskCode", flashed.get("TaskCode").getAsString(),
                                "appSoftWareVer", flashed.get("AppSoftWareVer").getAsString(), "calSoftWareVer", flashed.get("CalSoftWareVer").getAsString(),
                                "updateTime", result.get("UpdateTime").getAsString()));
                    }
                }
            }
            return versions;
        });
    }

    private void gwmRoutes(VendorCloud cloud) {
        String api = "/oem_ecu/rest/interfaceRestFul/";
        cloud.route(null, api + "login", call -> {
            String password = gwmUsers.get(String.valueOf(call.get("sn")));
            if (password == null || !password.equals(call.get("pwd"))) {
                return VendorCloud.json("returnCode", 80, "message", "wrong account or password");
            }
            String token = UUID.randomUUID().toString();
            gwmTokens.put(token, call.get("sn"));
            return VendorCloud.json("returnCode", 10, "token", token);
        });
        cloud.route(null, api + "getDirVerson", call -> !gwmTokens.containsKey(String.valueOf(call.get("token")))
                ? VendorCloud.json("returnCode", 90)
                : VendorCloud.json("returnCode", 10, "data", VendorCloud.json("version", gwmCatalogueVersion)));
        cloud.route(null, api + "getFileInfo", call -> {
            if (!gwmTokens.containsKey(String.valueOf(call.get("token")))) {
                return VendorCloud.json("returnCode", 90);
            }
            Object[] found = gwmPackages.get(String.valueOf(call.get("treeID")));
            return found == null ? VendorCloud.json("returnCode", 44)
                    : VendorCloud.json("returnCode", 10, "data", VendorCloud.json("id", call.get("treeID"), "name", found[0],
                    "version", found[1], "size", String.valueOf(((byte[]) found[2]).length), "fileCode", md5((byte[]) found[2])));
        });
        // the after-sales services, for a station user put here with the check code of its password
        cloud.route(null, "/queryDiagnosisEquipment/getAntitheft", call -> !gwmChecked(call) ? GWM_REFUSED
                : VendorCloud.json("success", true, "data", gwmAntitheftCodes.containsKey(call.get("vin"))
                ? java.util.Collections.singletonList(gwmAntitheftCodes.get(call.get("vin"))) : new ArrayList<>()));
        cloud.route(null, "/vehicleVersion/diagnostic/info", call -> !gwmChecked(call) ? GWM_REFUSED
                : VendorCloud.json("success", true, "data", gwmHutVersions.containsKey(call.get("vin"))
                ? VendorCloud.json("terminalVersion", gwmHutVersions.get(call.get("vin"))) : null));
        VendorCloud.Route report = call -> {
            if (!gwmChecked(call)) {
                return GWM_REFUSED;
            }
            gwmAfterSalesReports.add(call.fields);
            return VendorCloud.json("success", true);
        };
        cloud.route(null, "/afterSalesAntitheftInfo/saveAfterSalesAntitheftInfo", report);
        cloud.route(null, "/vehicleVersion/diagnostic", report);
        cloud.route(null, "/ecu/rest/interfaceRestFul/getFile", call -> {
            Object[] found = gwmPackages.get(String.valueOf(call.get("id")));
            return gwmTokens.containsKey(String.valueOf(call.get("token"))) && found != null ? found[2] : null;
        });
    }

    private static final Object GWM_REFUSED = VendorCloud.json("success", false, "msg", "wrong account or check code");

    private boolean gwmChecked(Call call) throws Exception {
        String password = gwmUsers.get(call.get("sn"));
        return password != null && md5((call.get("sn") + password).getBytes(java.nio.charset.StandardCharsets.UTF_8)).equals(call.get("checkCode"));
    }

    /** GWM: the anti-theft code (field and value) the OEM server holds for the car of this VIN. */
    public void putGwmAntitheftCode(String vin, String field, String value) {
        gwmAntitheftCodes.put(vin, VendorCloud.json("antitheftField", field, "antitheftValue", value));
    }

    /** GWM: the head unit (HUT) version the OEM server holds for the car of this VIN. */
    public void putGwmHutVersion(String vin, String version) {
        gwmHutVersions.put(vin, version);
    }

    /** GWM: a user of the OEM ECU server. */
    public void putGwmUser(String user, String password) {
        gwmUsers.put(user, password);
    }

    /** GWM: the package file of the car's catalogue entry, in this version (the catalogue's version then). */
    public void putGwmPackage(String entryId, String fileName, String version, byte[] bytes) {
        gwmPackages.put(entryId, new Object[] {fileName, version, bytes});
        gwmCatalogueVersion = version;
    }

    /** Chery VDS: a file of the ECU's package. */
    public void putCheryPackageFile(String ecu, String fileName, byte[] bytes) {
        cheryPackages.computeIfAbsent(ecu, e -> new ConcurrentHashMap<>()).put(fileName, bytes);
    }

    /** AutoAuth: a user who registered there. */
    public void putAutoAuthUser(String user, String password) {
        autoAuthUsers.put(user, password);
    }

    public static Carmakers open(VendorCloud cloud, Context context) {
        Carmakers carmakers = new Carmakers(cloud);
        cloud.pointSettingsAt(context);
        return carmakers;
    }

    /** DFPV: holds the package for the ECU part in this version; it is served at /files/. */
    public Package putDfpvPackage(String partNumber, String version, byte[] zip) throws Exception {
        String fileId = "dfpv-" + partNumber + "-" + version;
        Package stored = new Package(partNumber, version, fileId, cloud.putFile(fileId + ".zip", zip), md5(zip));
        dfpvPackages.put(partNumber, stored);
        return stored;
    }

    /** DFPV: holds the configuration code of the ECU part in that vehicle. */
    public void putDfpvBecCode(String vin, String partNumber, String code) {
        dfpvBecCodes.put(vin + "/" + partNumber, code);
    }

    private boolean dfpvSignedIn(Call call) {
        String token = dfpvTokens.get(String.valueOf(call.get("user_id")));
        return token != null && token.equals(call.get("token"));
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
