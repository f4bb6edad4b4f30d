/*
 * Holds the VDS server addresses in mutable static fields that other code reads directly. init
 * picks a base host, a CDMS host and a login body from the brand code, a region number saved in
 * preferences, the CN build and account check and whether a debug marker file exists, then
 * rebuilds every endpoint URL from the base host. When ErpUtils.isOverseaTestSite is true it then
 * points the login and diagnostic URLs at the CDMS host and puts an /ssl segment into the others.
 * Nothing is synchronized, so init has to finish before any URL is read, and each later call
 * overwrites the previous choice.
 */
package app.vds.cdms;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.util.AppUtils;
import app.core.main.util.FileUtils;

import java.io.File;

/**
 * VDS服务器配置
 */
public class ServerConfig {
    /**
     * Replaced by init. Until init runs, most endpoint fields hold only their relative path or an
     * empty string, so reading them earlier yields no usable URL.
     */
    public static String baseUrl = "https://dms.carmaker.example";
    public static String defaultUrl;
    //登录模块
    public static String loginEndpoint = "/api/v1/login";
    public static String diagnosticInfoEndpoint = "/vds/vds/api/v1/externals/diagnosticInformations";
    //诊断认证模块
    public static String diagnosticAuthEndpoint = "/vds/vds/api/v1/externals/diagnosticAuthentications";
    public static String xmlAppliesEndpoint = "/vds/vds/api/v1/externals/xmlApplies";
    //汽车品牌ID
    public static int brandType = 0;
    /**
     * Empty until init takes its ssl branch; no other assignment in this class sets it.
     */
    public static String tvvConfigUrl = "";
    public static String sslTvvConfigUrl = "";
    public static String addDiagnosticInfoUrl = "";
    public static String historyUrl = "";
    public static String reportUrl = "";
    /**
     * Only the first brand branch assigns it: the saved region (1 to 5) as is, or 1 or 5 from the
     * CN check when the saved value is anything else.
     */
    public static int regionCode = 0;
    /**
     * Like tvvConfigUrl, only the ssl branch of init fills it.
     */
    public static String sslMaterialCodeUrl = "";
    public static String controllerReportsUrl = "/vds/vds/api/v1/externals/controllerReports";
    public static String taskAcquisitionsUrl = "/vds/vds/api/v1/externals/taskAcquisitions";
    public static String taskPacketAddressesUrl = "/vds/vds/api/v1/externals/taskPacketAddresses";
    public static String filesUrl = "/api/v1/files/";
    public static String vsocLogUrl = "";
    /**
     * True only on a CN build with a CN account; recomputed by each init.
     */
    public static boolean isCnRegion = false;
    public static String initialPacketAddressesUrl = "/vds/vds/api/v1/externals/initialPacketAddresses";
    public static String vehicleConfigDownloadUrl = "/vds/vds/api/v1/externals/vehicleConfig/download?url=";
    public static String upgradeResultReportsUrl = "/vds/vds/api/v1/externals/upgradeResultReports";
    public static String sslVsocLogUrl = "";
    public static String pinUrl = "https://dms.carmaker.example/vds/vds/api/v1/externals/getPIN";
    /**
     * Host for login and diagnostic calls in the ssl branch. Only the first brand branch assigns
     * it, so for brand types 2 and 3 it keeps whatever an earlier call left, null on the first.
     */
    public static String cdmsBaseUrl;
    public static String cevBaseUrl = "https://cev.carmaker.example";
    public static String[] fileList;
    public static String addDiagnosticInfoPath = "";
    public static String historyPath = "";
    public static String reportPath = "";
    public static String loginPath = "/api/v1/login";
    public static String updateSecretKeyPath = "";
    public static String sslUpdateSecretKeyPath = "";
    /**
     * zipKeyPath and the mileage, instMilPinPath and material code paths below are assigned only
     * in the ssl branch of init and stay empty otherwise.
     */
    public static String zipKeyPath = "";
    public static String externalsBasePath = "";
    public static String externalsBasePath2 = "";
    public static int retryCount = 0;
    public static String sslZipKeyPath = "";
    public static String signFilePath = "";
    public static String sslSignFilePath = "";
    public static String mileageSetPath = "";
    public static String mileageGetPath = "";
    public static String sslMileageSetPath = "";
    public static String instMilPinPath = "";
    public static String sslMileageGetPath = "";
    public static String materialCodePath = "";
    public static String sslInstMilPinPath = "";
    public static String cdmsTestUrl = "https://cdmstest.carmaker.example"; //CDMS测试服务器 IP
    //测试地址
    public static String dmsTestBaseUrl = "https://dmstest.vanmaker.example";
    public static String ccdmsTestUrl = "https://ccdmstest.carmaker.example"; //中国区 CDMS测试服务器 IP
    public static String cdmsUrl = "https://cdms.carmaker.example"; //CDMS服务器 IP
    public static String vehicleConfigDownloadPath = "/vds/vds/api/v1/externals/vehicleConfig/download?url=";
    public static String eucdmsUrl = "https://eucdms.overseasbrand.example"; //CDMS服务器 IP
    public static String ccdmsApiTestBaseUrl = "https://ccdmsapitest.carmaker.example"; //中国区 CDMS测试服务器 IP
    public static String ccdmsUrl = "https://ccdms.carmaker.example"; //中国区 CDMS服务器 IP
    /**
     * Recomputed by each init: false when the debug marker file exists under
     * FileUtils.getRootPath(), which selects the test hosts and login bodies wherever a branch
     * offers them.
     */
    public static boolean isProductionEnv = true;
    public static boolean isChinaSite = false;
    public static String pinPath = "https://dms.carmaker.example/vds/vds/api/v1/externals/getPIN";
    public static String controllerReportsPath = "/vds/vds/api/v1/externals/controllerReports";

    public static String taskAcquisitionsPath = "/vds/vds/api/v1/externals/taskAcquisitions";
    public static String taskPacketAddressesPath = "/vds/vds/api/v1/externals/taskPacketAddresses";
    public static String initialPacketAddressesPath = "/vds/vds/api/v1/externals/initialPacketAddresses";
    public static String upgradeResultReportsPath = "/vds/vds/api/v1/externals/upgradeResultReports";
    //API路径
    public static String filesPath = "/api/v1/files/";
    public static String xmlAppliesPath = "/vds/vds/api/v1/externals/xmlApplies";
    public static String diagnosticAuthPath = "/vds/vds/api/v1/externals/diagnosticAuthentications";
    public static String diagnosticInfoPath = "/vds/vds/api/v1/externals/diagnosticInformations";
    /**
     * Login request bodies as JSON strings with enterpriseCode, username and password keys; init
     * copies one of them into loginBody.
     */
    public static String loginBodyQrCdms = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    public static String loginBodyVds7000 = "{\"enterpriseCode\":\"7000\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    public static String loginBodyCdms6500 = "{\"enterpriseCode\":\"6500\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_2>\"}";
    public static String loginBodyQrVds = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    public static String loginBodyQrVds2 = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    public static String diagInfoUrl = "https://mycar.diagvendor.example/rest/syscode/getDiagInfo.json";
    /**
     * Empty until init; then the body matching the chosen brand, region and environment.
     */
    public static String loginBody = "";
    public static String loginBodyQrVds3 = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    public static String unusedPath = "";
    public static String loginBodyCdmsQr = "{\"enterpriseCode\":\"qr\",\"username\":\"CDMSlogin\",\"password\":\"<PASSWORD_3>\"}";
    public static String loginBodyVds7000Cdms = "{\"enterpriseCode\":\"7000\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_3>\"}";
    public static String loginBodyCdms6500Vds = "{\"enterpriseCode\":\"6500\",\"username\":\"CDMSlogin\",\"password\":\"<PASSWORD_3>\"}";
    public static String loginBodyQr4 = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    public static String loginBodyQr5 = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";
    public static String loginBodyQr6 = "{\"enterpriseCode\":\"QR\",\"username\":\"VDSlogin\",\"password\":\"<PASSWORD_1>\"}";

    /**
     * 初始化默认服务器URL
     *
     * @param mCode    车辆品类
     * @param context 上下文
     */
    public static void init(String mCode, Context context) {
        //判断是否为测试环境
        isProductionEnv = !new File(FileUtils.getRootPath() + "/cheryDebug.ini").exists();
        //普通版安卓设备需要优先判定当前账号属于中国区还是海外区
        isCnRegion = AppUtils.isCnBuild() && AppUtils.isCnAccount(context);
        // A missing preference gives 0, which no case matches, so the switch below falls to its
        // default branch.
        int region = PreferenceStore.getInstance(context).getInt("CHERY_REGION_LOGIN", 0);

        // Logged on every init with the brand code, saved region and CN flag, which shows which
        // branch was taken.
        Logger.getInstance(context).log("HZS_" + "CheryVdsConstants", "init brand=" + mCode + ",region=" + region + ",isCN=" + isCnRegion, false);
        
        // Matched ignoring case; a null code matches none of the names and goes to the last
        // branch.
        if ("QIRUI".equalsIgnoreCase(mCode)
                || "EXEED".equalsIgnoreCase(mCode)
                || "OMODAZY".equalsIgnoreCase(mCode)
                || "JAECOOZY".equalsIgnoreCase(mCode)) {

            brandType = 1;
            // Copies the saved region first; only the default branch replaces it.
            regionCode = region;
            switch (region) {
                //中国区
                case 1:
                case 3:
                    // Cases 1 and 3 share the China hosts, picking the test ones when the marker
                    // file exists.
                    baseUrl = isProductionEnv ? "https://ccdmsapi.carmaker.example" : ccdmsApiTestBaseUrl;
                    loginBody = isProductionEnv ? loginBodyCdmsQr : loginBodyQrCdms;
                    cdmsBaseUrl = isProductionEnv ? ccdmsUrl : ccdmsTestUrl;
                    break;
                //欧洲区
                case 2:
                case 4:
                    // Cases 2 and 4 use the same hosts and body whatever isProductionEnv says.
                    baseUrl = "https://eucdmsapi.overseasbrand.example";
                    loginBody = loginBodyQr4;
                    cdmsBaseUrl = eucdmsUrl;
                    break;
                //海外区
                case 5:
                    // Case 5 picks production or test overseas hosts by isProductionEnv.
                    baseUrl = isProductionEnv ? "https://cdmsapi.carmaker.example" : "https://cdmsapitest.carmaker.example";
                    loginBody = isProductionEnv ? loginBodyQr4 : loginBodyQrVds;
                    cdmsBaseUrl = isProductionEnv ? cdmsUrl : cdmsTestUrl;
                    break;
                default:
                    // Repeats the isCnRegion check. Example: saved region 0 on a CN build with a
                    // CN account gives regionCode 1 and the case 1 hosts; on any other build it
                    // gives regionCode 5 and the case 5 hosts.
                    if (AppUtils.isCnBuild() && AppUtils.isCnAccount(context)) {
                        regionCode = 1;
                        baseUrl = !isProductionEnv ? ccdmsApiTestBaseUrl : "https://ccdmsapi.carmaker.example";
                        loginBody = isProductionEnv ? loginBodyCdmsQr : loginBodyQrCdms;
                        cdmsBaseUrl = !isProductionEnv ? ccdmsTestUrl : ccdmsUrl;
                    } else {
                        regionCode = 5;
                        baseUrl = isProductionEnv ? "https://cdmsapi.carmaker.example" : "https://cdmsapitest.carmaker.example";
                        loginBody = isProductionEnv ? loginBodyQr4 : loginBodyQrVds;
                        cdmsBaseUrl = isProductionEnv ? cdmsUrl : cdmsTestUrl;
                    }
                    break;
            }
        } else if ("QIRUIXNYZY".equalsIgnoreCase(mCode)) {
            // This branch splits only on the CN check; outside it the host is the same in test and
            // production, and only the login body changes.
            brandType = 3;
            if (AppUtils.isCnBuild() && AppUtils.isCnAccount(context)) {
                baseUrl = isProductionEnv ? "https://cevdms.carmaker.example" : cevBaseUrl;
                loginBody = isProductionEnv ? loginBodyCdms6500Vds : loginBodyCdms6500;
            } else {
                baseUrl = "https://cdmsev.carmaker.example";
                loginBody = isProductionEnv ? loginBodyQr6 : loginBodyQrVds3;
            }
        } else {
            // Every other code, including null, ends here with the same CN split as the branch
            // above.
            brandType = 2;
            if (AppUtils.isCnBuild() && AppUtils.isCnAccount(context)) {
                baseUrl = isProductionEnv ? "https://dms.suvmaker.example" : dmsTestBaseUrl;
                loginBody = isProductionEnv ? loginBodyVds7000Cdms : loginBodyVds7000;
            } else {
                baseUrl = "https://cdmsjt.carmaker.example";
                loginBody = isProductionEnv ? loginBodyQr5 : loginBodyQrVds2;
            }
        }
        // Rebuilds each endpoint from the chosen baseUrl. Paired fields get the same string, e.g.
        // loginEndpoint and loginPath both become baseUrl plus /api/v1/login.
        loginEndpoint = baseUrl + "/api/v1/login";
        diagnosticInfoEndpoint = baseUrl + "/vds/vds/api/v1/externals/diagnosticInformations";
        diagnosticAuthEndpoint = baseUrl + "/vds/vds/api/v1/externals/diagnosticAuthentications";
        xmlAppliesEndpoint = baseUrl + "/vds/vds/api/v1/externals/xmlApplies";
        filesUrl = baseUrl + "/api/v1/files/";
        controllerReportsUrl = baseUrl + "/vds/vds/api/v1/externals/controllerReports";
        taskAcquisitionsUrl = baseUrl + "/vds/vds/api/v1/externals/taskAcquisitions";
        taskPacketAddressesUrl = baseUrl + "/vds/vds/api/v1/externals/taskPacketAddresses";
        vehicleConfigDownloadUrl = baseUrl + "/vds/vds/api/v1/externals/vehicleConfig/download?url=";
        initialPacketAddressesUrl = baseUrl + "/vds/vds/api/v1/externals/initialPacketAddresses";
        upgradeResultReportsUrl = baseUrl + "/vds/vds/api/v1/externals/upgradeResultReports";
        // The add, history and report URLs get real values only here and in the ssl branch; their
        // initial values are empty.
        addDiagnosticInfoUrl = baseUrl + "/vds/vds/api/v1/externals/add/diagnosticInformations";
        historyUrl = baseUrl + "/vds/vds/api/v1/externals/history";
        reportUrl = baseUrl + "/vds/vds/api/v1/externals/report";
        pinUrl = baseUrl + "/vds/vds/api/v1/externals/getPIN";
        loginPath = baseUrl + "/api/v1/login";
        diagnosticInfoPath = baseUrl + "/vds/vds/api/v1/externals/diagnosticInformations";
        diagnosticAuthPath = baseUrl + "/vds/vds/api/v1/externals/diagnosticAuthentications";
        xmlAppliesPath = baseUrl + "/vds/vds/api/v1/externals/xmlApplies";
        filesPath = baseUrl + "/api/v1/files/";
        controllerReportsPath = baseUrl + "/vds/vds/api/v1/externals/controllerReports";
        taskAcquisitionsPath = baseUrl + "/vds/vds/api/v1/externals/taskAcquisitions";
        taskPacketAddressesPath = baseUrl + "/vds/vds/api/v1/externals/taskPacketAddresses";
        initialPacketAddressesPath = baseUrl + "/vds/vds/api/v1/externals/initialPacketAddresses";
        vehicleConfigDownloadPath = baseUrl + "/vds/vds/api/v1/externals/vehicleConfig/download?url=";
        upgradeResultReportsPath = baseUrl + "/vds/vds/api/v1/externals/upgradeResultReports";
        addDiagnosticInfoPath = baseUrl + "/vds/vds/api/v1/externals/add/diagnosticInformations";
        historyPath = baseUrl + "/vds/vds/api/v1/externals/history";
        reportPath = baseUrl + "/vds/vds/api/v1/externals/report";
        pinPath = baseUrl + "/vds/vds/api/v1/externals/getPIN";
        // Both externals base fields hold the same value here; the ssl branch moves both to the
        // CDMS host.
        externalsBasePath = baseUrl + "/vds/vds/api/v1/externals";
        externalsBasePath2 = baseUrl + "/vds/vds/api/v1/externals";
        updateSecretKeyPath = baseUrl + "/vds/vds/api/v1/externals/updateSecretKey";
        // The ssl-named fields equal their plain twins here; only the ssl branch gives them the
        // /ssl segment.
        sslUpdateSecretKeyPath = baseUrl + "/vds/vds/api/v1/externals/updateSecretKey";
        signFilePath = baseUrl + "/vds/vds/api/v1/externals/getSignFile";
        sslSignFilePath = baseUrl + "/vds/vds/api/v1/externals/getSignFile";
        vsocLogUrl = baseUrl + "/vds/vds/api/v1/externals/vsocLogReport";
        sslVsocLogUrl = baseUrl + "/vds/vds/api/v1/externals/vsocLogReport";

        //SSL模式下登录与诊断接口使用CDMS地址，其余接口改用ssl路径
        if (ErpUtils.isOverseaTestSite(context)) {
            loginPath = cdmsBaseUrl + "/api/v1/login";
            diagnosticInfoPath = cdmsBaseUrl + "/vds/vds/api/v1/externals/diagnosticInformations";
            addDiagnosticInfoPath = cdmsBaseUrl + "/vds/vds/api/v1/externals/add/diagnosticInformations";
            diagnosticAuthPath = cdmsBaseUrl + "/vds/vds/api/v1/externals/diagnosticAuthentications";
            loginEndpoint = cdmsBaseUrl + "/api/v1/login";
            diagnosticInfoEndpoint = cdmsBaseUrl + "/vds/vds/api/v1/externals/diagnosticInformations";
            addDiagnosticInfoUrl = cdmsBaseUrl + "/vds/vds/api/v1/externals/add/diagnosticInformations";
            diagnosticAuthEndpoint = cdmsBaseUrl + "/vds/vds/api/v1/externals/diagnosticAuthentications";
            externalsBasePath = cdmsBaseUrl + "/vds/vds/api/v1/externals";
            externalsBasePath2 = cdmsBaseUrl + "/vds/vds/api/v1/externals";
            // The ssl URLs insert /ssl after /vds/vds, e.g. baseUrl plus
            // /vds/vds/ssl/api/v1/externals/xmlApplies.
            xmlAppliesEndpoint = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/xmlApplies";
            // The files URLs have no /vds/vds prefix, so /ssl goes straight after the host:
            // baseUrl plus /ssl/api/v1/files/.
            filesUrl = baseUrl + "/ssl" + "/api/v1/files/";
            controllerReportsUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/controllerReports";
            taskAcquisitionsUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/taskAcquisitions";
            taskPacketAddressesUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/taskPacketAddresses";
            vehicleConfigDownloadUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/vehicleConfig/download?url=";
            initialPacketAddressesUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/initialPacketAddresses";
            upgradeResultReportsUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/upgradeResultReports";
            historyUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/history";
            reportUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/report";
            pinUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getPIN";
            xmlAppliesPath = baseUrl + "/vds/vds/ssl" + "/api/v1/externals/xmlApplies";
            filesPath = baseUrl + "/ssl" + "/api/v1/files/";
            controllerReportsPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/controllerReports";
            taskAcquisitionsPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/taskAcquisitions";
            taskPacketAddressesPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/taskPacketAddresses";
            initialPacketAddressesPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/initialPacketAddresses";
            vehicleConfigDownloadPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/vehicleConfig/download?url=";
            upgradeResultReportsPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/upgradeResultReports";
            historyPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/history";
            reportPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/report";
            signFilePath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getSignFile";
            // From here on, several fields are set for the first time in this call; outside this
            // branch they keep their empty initial value or an earlier call's value.
            zipKeyPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getZipKey";
            pinPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getPIN";
            mileageSetPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/setVehicleMileage";
            mileageGetPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getVehicleMileage";
            instMilPinPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getInstMilPin";
            materialCodePath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getMaterialCode";
            tvvConfigUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getTvvConfig";
            vsocLogUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/vsocLogReport";

            // updateSecretKeyPath and its ssl twin get the same /ssl URL, as do the other
            // ssl-prefixed fields below and their plain twins above.
            updateSecretKeyPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/updateSecretKey";
            sslUpdateSecretKeyPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/updateSecretKey";
            sslZipKeyPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getZipKey";
            sslSignFilePath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getSignFile";
            sslMileageSetPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/setVehicleMileage";
            sslMileageGetPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getVehicleMileage";
            sslInstMilPinPath = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getInstMilPin";
            sslMaterialCodeUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getMaterialCode";
            sslTvvConfigUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/getTvvConfig";
            sslVsocLogUrl = baseUrl + "/vds/vds" + "/ssl" + "/api/v1/externals/vsocLogReport";
        }
    }

    /** The software the station authentication is asked for. */
    public static String softId = "";

    public static void setSoftId(String softPackageId, Context context) {
        // A null id becomes an empty string, so readers of softId never see null.
        softId = softPackageId == null ? "" : softPackageId;
    }
}
