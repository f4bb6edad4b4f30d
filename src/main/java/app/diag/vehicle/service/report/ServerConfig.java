/*
 * Holds in public static fields the endpoints the report and flashing code reads, mostly as pairs:
 * a production address built on HOST and a test address built on TEST_HOST with the same path. The
 * fields are not final, so any code can overwrite them at runtime and every later reader sees the
 * change. isProductionEnv, certificateInvalid and serverType are likewise shared mutable flags
 * with no synchronization.
 */
package app.diag.vehicle.service.report;

/**
 * Addresses of the VDS services used for reports, registration and flashing, each on the
 * production site and on the test site (isProductionEnv picks one), plus the login body.
 */
public class ServerConfig {
    /**
     * Starts true, so the production addresses apply until something sets it to false.
     */
    public static boolean isProductionEnv = true;
    /** Set when a certificate request failed with a TLS internal error, so the next apply renews it. */
    public static boolean certificateInvalid = false;
    /** 1 and 3 are the China CDMS servers; other values the VDS login. */
    public static int serverType = 0;

    /**
     * HOST, TEST_HOST and EXTERNALS are compile-time constants, so the concatenations below are
     * folded by the compiler and do not depend on declaration order.
     */
    private static final String HOST = "https://vds.carmaker.example";
    private static final String TEST_HOST = "https://vdstest.carmaker.example";
    /**
     * Shared path prefix of the externals endpoints; for example, reportUploadUrl gets the path
     * /vds/vds/api/v1/externals/report after its host.
     */
    private static final String EXTERNALS = "/vds/vds/api/v1/externals/";

    /**
     * JSON body for the login call; there is one body and no test-site counterpart.
     */
    public static String loginParams = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    /**
     * The login endpoints sit directly under /api/v1 on the host, outside the externals prefix.
     */
    public static String loginUrl = HOST + "/api/v1/login";
    public static String loginTestUrl = TEST_HOST + "/api/v1/login";
    /**
     * From here on, each pair of fields differs only in its host.
     */
    public static String pinCodeUrl = HOST + EXTERNALS + "getPIN";
    public static String pinCodeTestUrl = TEST_HOST + EXTERNALS + "getPIN";
    public static String registerUrl = HOST + EXTERNALS + "register";
    public static String registerTestUrl = TEST_HOST + EXTERNALS + "register";
    public static String registerNewUrl = HOST + EXTERNALS + "registerWithFile";
    public static String registerNewTestUrl = TEST_HOST + EXTERNALS + "registerWithFile";
    public static String reportKeyUrl = HOST + EXTERNALS + "updateSecretKey";
    public static String reportKeyTestUrl = TEST_HOST + EXTERNALS + "updateSecretKey";
    public static String reportUploadUrl = HOST + EXTERNALS + "report";
    public static String reportUploadTestUrl = TEST_HOST + EXTERNALS + "report";
    public static String upgradeResultUrl = HOST + EXTERNALS + "upgradeResultReports";
    public static String upgradeResultTestUrl = TEST_HOST + EXTERNALS + "upgradeResultReports";
    public static String materialCodeUrl = HOST + EXTERNALS + "getMaterialCode";
    public static String materialCodeTestUrl = TEST_HOST + EXTERNALS + "getMaterialCode";
    public static String platformEcuUrl = HOST + EXTERNALS + "diagnosticInformations";
    public static String platformEcuTestUrl = TEST_HOST + EXTERNALS + "diagnosticInformations";
    public static String vehicleMileUrl = HOST + EXTERNALS + "getVehicleMileage";
    public static String vehicleMileTestUrl = TEST_HOST + EXTERNALS + "getVehicleMileage";
    public static String vehicleMilePinUrl = HOST + EXTERNALS + "getInstMilPin";
    public static String vehicleMilePinTestUrl = TEST_HOST + EXTERNALS + "getInstMilPin";
    public static String setVehicleMileUrl = HOST + EXTERNALS + "setVehicleMileage";
    public static String setVehicleMileTestUrl = TEST_HOST + EXTERNALS + "setVehicleMileage";
    public static String tvvConfigUrl = HOST + EXTERNALS + "getTvvConfig";
    public static String tvvConfigTestUrl = TEST_HOST + EXTERNALS + "getTvvConfig";
    public static String signatureUrl = HOST + EXTERNALS + "getSignFile";
    public static String signatureTestUrl = TEST_HOST + EXTERNALS + "getSignFile";
    public static String ecuInfoUrl = HOST + EXTERNALS + "controllerReports";
    public static String ecuInfoTestUrl = TEST_HOST + EXTERNALS + "controllerReports";
    /**
     * historyPath and filesPath break the naming pattern, but they are the test-site counterparts
     * of historyUrl and filesUrl.
     */
    public static String historyUrl = HOST + EXTERNALS + "history";
    public static String historyPath = TEST_HOST + EXTERNALS + "history";
    /**
     * Ends in a slash, so a segment appended to it needs none of its own.
     */
    public static String filesUrl = HOST + "/api/v1/files/";
    public static String filesPath = TEST_HOST + "/api/v1/files/";
    public static String xmlAddressUrl = HOST + EXTERNALS + "xmlApplies";
    public static String xmlAddressTestUrl = TEST_HOST + EXTERNALS + "xmlApplies";
    public static String initialSoftDownloadUrl = HOST + EXTERNALS + "initialPacketAddresses";
    public static String initialSoftDownloadTestUrl = TEST_HOST + EXTERNALS + "initialPacketAddresses";
    public static String softUpdateTaskUrl = HOST + EXTERNALS + "taskAcquisitions";
    public static String softUpdateTaskTestUrl = TEST_HOST + EXTERNALS + "taskAcquisitions";
    public static String softDownloadUrl = HOST + EXTERNALS + "taskPacketAddresses";
    public static String softDownloadTestUrl = TEST_HOST + EXTERNALS + "taskPacketAddresses";
    public static String uploadVsocLogUrl = HOST + EXTERNALS + "vsocLogReport";
    public static String uploadVsocLogTestUrl = TEST_HOST + EXTERNALS + "vsocLogReport";
    public static String authenticationUrl = HOST + EXTERNALS + "diagnosticAuthentications";
    public static String authenticationTestUrl = TEST_HOST + EXTERNALS + "diagnosticAuthentications";
    /**
     * The certificate endpoints use hosts of their own rather than HOST or TEST_HOST.
     */
    public static String certificateUrl = "https://ca.carmaker.example/cert";
    public static String certificateTestUrl = "https://catest.carmaker.example/cert";
    /**
     * Unlike every other address here, it has no test-site counterpart and lies on neither HOST
     * nor TEST_HOST.
     */
    public static String diagInfoUrl = "https://mycar.diagvendor.example/rest/syscode/getDiagInfo.json";
}
