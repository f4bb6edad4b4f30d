/*
 * Holds the application's remote base configuration and uses it to shape outgoing HTTP requests. A
 * static initialiser restores the last cached configuration JSON and reload time from preferences,
 * and getConfigValueOrDefault serves reads under a read lock after first running reloadBaseConfig
 * on the calling thread once the validity period has passed. The reload fetches fresh JSON with
 * retries under the write lock and persists it. Trust hosts, timeouts, user agents and per-service
 * addresses are derived from that map, and attachSignInfo and createRequestHeaderMap add signing
 * and device headers only for trusted hosts.
 */
package app.http;

import android.os.Build;

import app.core.cloud.FcaCloudClient;
import online.sdk.model.DosHttpRequest;
import app.core.cloud.SignedUrl;
import app.prefs.provider.PrefsProviderClient;
import app.client.url.UrlBuilder;

import base.core.log.DiagnosticConfig;
import app.log.core.Logger;
import common.core.model.KeyValue;
import common.core.http.HostMatcher;
import base.core.http.HttpUtil;
import common.core.http.ReturnType;
import app.lib.util.Base64Util;
import common.lib.util.DigestUtil;
import common.core.util.InitialDownloadResponse;
import common.lib.util.RandomStringUtil;
import app.lib.util.RandomUtil;
import base.core.util.StringUtil;
import java.util.List;

import diagnostic.online.business.DiagnosticOnlineBusiness;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DiagnosticOnlineUtil {

    public static final Logger logger = DiagnosticConfig.getLogger(DiagnosticOnlineUtil.class.getName());

    /**
     * Built once by getUserAgent and then reused for the life of the process.
     */
    public static String userAgent = null;

    /**
     * Holds the raw configuration entries plus the extra key baseConfigJsonStrSha256, the hash of
     * the JSON they came from, which reloadBaseConfig compares to skip an unchanged payload.
     */
    public static final Map<String, String> baseConfigMap = new ConcurrentHashMap<String, String>(1000);

    /**
     * Readers take the read lock and reloadBaseConfig takes the write lock across its
     * clear-and-refill, so no reader sees a half-replaced map; the lock object is also the monitor
     * guarding the reloading flag.
     */
    public static final ReadWriteLock baseConfigLock = new ReentrantReadWriteLock();

    /**
     * reloadSuccess records whether the last reload applied a valid response and decides how
     * lastReloadTime advances; reloading lets only one reload run at a time.
     */
    public static volatile boolean reloadSuccess = false;
    public static volatile boolean reloading = false;
    public static volatile long lastReloadTime = 0L;
    /**
     * Validity period in milliseconds, 86400000 being 24 hours; replaced from the
     * baseConfigTermOfValidity entry whenever a configuration is loaded.
     */
    public static long termOfValidity = 86400000L;

    public static PublicKey dosRsaPublicKey = null;

    static {
        // Each initialisation step has its own try block so a failure in one still lets the others
        // run.
        try {
            lastReloadTime = PrefsProviderClient.getLong("DiagnosticOnline", "lastReloadBaseConfigTime");
        } catch (Exception e) {
            logger.logError("DiagnosticOnlineUtil static: lastRefreshBaseConfigTimestamp init", e);
        }

        try {
            @SuppressWarnings("rawtypes")
            Map baseConfigJsonStrMap = null;
            String baseConfigJsonStr = PrefsProviderClient.getString("DiagnosticOnline", "baseConfigJsonStr");
            baseConfigJsonStr = StringUtil.trimToEmpty(baseConfigJsonStr);
            baseConfigJsonStrMap = StringUtil.parseMap(baseConfigJsonStr);
            // The cached JSON replaces the map only when it parses to a non-empty map; storing its
            // hash lets the first reload detect that the server sent the same content.
            if (baseConfigJsonStrMap != null && !baseConfigJsonStrMap.isEmpty()) {
                baseConfigMap.clear();
                baseConfigMap.putAll(baseConfigJsonStrMap);
                baseConfigMap.put("baseConfigJsonStrSha256", StringUtil.trimToEmpty(DigestUtil.sha256Hex(baseConfigJsonStr)));
                String configItemTermOfValidityStr = baseConfigMap.get("baseConfigTermOfValidity");
                termOfValidity = RandomStringUtil.toLong(configItemTermOfValidityStr, 86400000L);
            }
        } catch (Exception e) {
            logger.logError("<static>: BASE_CONFIG_MAP init", e);
        }

        // If decoding or key creation throws, the error is logged and dosRsaPublicKey stays null.
        try {
            String dosRsaPublicKeyString = "";
            byte[] keyBytes = Base64Util.decode(dosRsaPublicKeyString);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            dosRsaPublicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            logger.logError("DiagnosticOnlineUtil static: dosRsaPublicKey init", e);
        }
    }

    public DiagnosticOnlineUtil() {
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * An empty url gives an empty string. The url is resolved against parentUrl first; a result
     * without a scheme separator is returned as is, and only urls whose host is on the trust list
     * are re-signed.
     */
    public static String attachSignInfo(String parentUrl, String url, DosHttpRequest tokenResult) {
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        String newUrl = InitialDownloadResponse.resolveUrl(null, parentUrl, url);
        int httpFlagIndex = StringUtil.isEmpty(newUrl) ? -1 : newUrl.indexOf("://");
        if (httpFlagIndex <= -1) {
            return newUrl;
        }
        String dosTrustHosts = getTrustHosts();
        String host = InitialDownloadResponse.getHost(newUrl);
        boolean isDosTrustHost = false;
        if (!StringUtil.isEmpty(host) && !StringUtil.isEmpty(dosTrustHosts)) {
            isDosTrustHost = HostMatcher.matches(host, dosTrustHosts);
        }

        if (isDosTrustHost) {
            try {
                // a url that already carries a signature is left untouched
                httpFlagIndex = newUrl.indexOf("&sign=");
                if (httpFlagIndex > -1) {
                    return newUrl;
                }
                httpFlagIndex = newUrl.indexOf("?sign=");
                if (httpFlagIndex > -1) {
                    return newUrl;
                }

                // Re-signing goes ahead only when the parsed url reports a non-empty accessId,
                // sign and appKey; otherwise the resolved url is returned unchanged.
                SignedUrl signedUrl = new SignedUrl(newUrl);

                String accessId = signedUrl.getAccessId();
                String sign = signedUrl.getSign();
                String appKey = signedUrl.getAppKey();
                if (StringUtil.isEmpty(accessId) || StringUtil.isEmpty(sign) || StringUtil.isEmpty(appKey)) {
                    return newUrl;
                }

                // The token pair supplies the signing inputs: its value is the first argument and
                // its key the access id for buildTraditionalUrl, along with app id and version,
                // vciSn, the url's sign version, partner code and nonce, and the current time.
                KeyValue<String, String> tokenResultPair = DiagnosticOnlineBusiness.getAccessIdAndSignKey(tokenResult);

                String finalUrl = InitialDownloadResponse.getBaseUrl(newUrl);
                String queryString = InitialDownloadResponse.getQuery(newUrl);
                String appId = AppContextHelper.getApplicationId();
                String appVersion = AppContextHelper.getApplicationVersionName();
                String signVersion = signedUrl.getSignVersion();
                String partnerCode = signedUrl.getPartnerCode();
                String nonce = signedUrl.getNonce();
                long timestamp = System.currentTimeMillis();
                ArrayList<KeyValue<String, String>> continuationFcaTokenPairList = new ArrayList<KeyValue<String, String>>();

                String vciSn = DeviceIdManager.getVciSn();
                newUrl = UrlBuilder.buildTraditionalUrl(tokenResultPair.getValue(), finalUrl, null, null, null,
                    queryString, vciSn, tokenResultPair.getKey(), appId, appVersion, signVersion, partnerCode,
                    nonce, timestamp, continuationFcaTokenPairList);
            } catch (Exception e) {
                // On any failure the resolved but unsigned url is returned, because newUrl is only
                // reassigned after buildTraditionalUrl succeeds.
                logger.logError("attachSignInfoToTraditionalUrl: parentUrl=" + parentUrl + " url=" + url + " newUrl=" + newUrl, e);
            }
        }
        return newUrl;
    }

    /**
     * Builds a fresh HashMap so the caller's map is never modified; a null or empty input yields
     * just the added headers.
     */
    public static Map<String, String> createRequestHeaderMap(String url, Map<String, String> requestHeaderMap, boolean addUserAgent) {
        Map<String, String> newRequestHeaderMap = new HashMap<String, String>();
        int requestHeaderMapSize = requestHeaderMap == null ? -1 : requestHeaderMap.size();
        if (requestHeaderMapSize >= 1) {
            newRequestHeaderMap.putAll(requestHeaderMap);
        }
        String host = InitialDownloadResponse.getHost(url);
        String dosTrustHosts = getTrustHosts();
        boolean isDosTrustHost = false;
        if (!StringUtil.isEmpty(host) && !StringUtil.isEmpty(dosTrustHosts)) {
            isDosTrustHost = HostMatcher.matches(host, dosTrustHosts);
        }
        // The chosen User-Agent overwrites one the caller passed, but only when it is non-empty.
        if (addUserAgent) {
            String realUserAgent = getUserAgentFor(host, isDosTrustHost);
            if (!StringUtil.isEmpty(realUserAgent)) {
                newRequestHeaderMap.put("User-Agent", realUserAgent);
            }
        }
        // Device headers go only to trusted hosts; xdosrequestid is a new random 32-character
        // value on each call, so every request carries its own id.
        if (isDosTrustHost) {
            newRequestHeaderMap.put("xdosdeviceid", DeviceIdManager.getDeviceId());
            newRequestHeaderMap.put("xdosrequestid", RandomUtil.randomString(32));
            String appLocale = DeviceIdManager.getLocaleString();
            if (!StringUtil.isEmpty(appLocale)) {
                newRequestHeaderMap.put("xdosapplocale", appLocale);
            }
            String systemLocale = StringUtil.getSystemLocale();
            if (!StringUtil.isEmpty(systemLocale)) {
                newRequestHeaderMap.put("xdossystemlocale", systemLocale);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.logDebug("createRequestHeaderMap: isDosTrustHost=" + isDosTrustHost + " url=" + url + " host=" + host + " dosTrustHosts=" + dosTrustHosts + " newRequestHeaderMap=" + newRequestHeaderMap);
        }
        return newRequestHeaderMap;
    }

    /**
     * Same as createRequestHeaderMap with no caller headers.
     */
    public static Map<String, String> createDefaultRequestHeaderMap(String url, boolean addUserAgent) {
        return createRequestHeaderMap(url, null, addUserAgent);
    }

    public static String getConfigValue(String key) {
        return getConfigValueOrDefault(key, null, false);
    }

    /**
     * When the configuration is due and ignoreReloadChecking is false, the reload runs
     * synchronously here, so a caller may block for the whole network fetch and its retries.
     */
    public static String getConfigValueOrDefault(String key, String defaultValue, boolean ignoreReloadChecking) {
        if (!ignoreReloadChecking && isReloadDue()) {
            reloadBaseConfig();
        }

        String value = null;
        try {
            // ConcurrentHashMap does not accept null keys, so a null key returns defaultValue
            // instead of reaching get; a missing key returns null.
            baseConfigLock.readLock().lock();
            value = key == null ? defaultValue : baseConfigMap.get(key);
        } finally {
            baseConfigLock.readLock().unlock();
        }
        return value;
    }

    /**
     * Performs one GET of the base configuration and returns the response body, or an empty string
     * if building or sending the request throws.
     */
    public static String fetchBaseConfig() {
        String baseConfigJsonStr = "";
        boolean needLog = logger.isInfoEnabled();
        // Diagnostic context is gathered inside its own try blocks so a failure there never
        // prevents the request.
        if (needLog) {
            StringBuilder logBuilder = new StringBuilder(200);
            logBuilder.append("getBaseConfig: processName=");
            try {
                logBuilder.append(AppContextHelper.getProcessName());
            } catch (Exception e) {
                logger.error("getBaseConfig: exception getProcessName", e);
            }
            try {
                logBuilder.append(" currentThreadId=");
                logBuilder.append(Thread.currentThread().getId());
                logBuilder.append(" ");
                logBuilder.append(RandomUtil.randomString(16));
            } catch (Exception e) {
                logger.error("getBaseConfig: exception Thread.currentThread().getId", e);
            }
            logger.info(logBuilder.toString());
        }
        try {
            String accessId = DeviceIdManager.getCc();
            String cc = DeviceIdManager.getCc();
            String vciSn = DeviceIdManager.getVciSn();

            // A blank vciSn is sent as an empty string.
            if (DiagnosticOnlineConfig.isBlank(vciSn)) {
                vciSn = "";
            }

            String appId = AppContextHelper.getApplicationId();
            String appVersion = AppContextHelper.getApplicationVersionName();
            String dosProtocolDomainPort = DiagnosticOnlineConfig.getProtocolDomainPort();

            Map<String, String> additionalRequestHeaderMap = new HashMap<String, String>();

            String userAgent = getUserAgent();
            additionalRequestHeaderMap.put("User-Agent", userAgent);

            String deviceId = DeviceIdManager.getDeviceId();
            additionalRequestHeaderMap.put("xdosdeviceid", deviceId);

            additionalRequestHeaderMap.put("xdosrequestid", RandomUtil.randomString(32));

            String appLocale = DeviceIdManager.getLocaleString();
            if (!StringUtil.isEmpty(appLocale)) {
                additionalRequestHeaderMap.put("xdosapplocale", appLocale);
            }

            String systemLocale = StringUtil.getSystemLocale();
            if (!StringUtil.isEmpty(systemLocale)) {
                additionalRequestHeaderMap.put("xdossystemlocale", systemLocale);
            }

            ArrayList<KeyValue<String, String>> continuationFcaTokenPairList = new ArrayList<KeyValue<String, String>>();
            String protocolDomainPort = dosProtocolDomainPort;

            // The request targets the base-config service on the fixed DiagnosticOnlineConfig
            // address, not on an address read from the configuration being fetched.
            String serviceCode = FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getServiceCode();
            String creatorCode = FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getBizCode();

            String serviceInterfaceVersion = FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getServiceVersion();

            long softInfoTimestamp = System.currentTimeMillis();
            // cc identifies the caller when set; otherwise the device id is used.
            String fcaTokenId = !DiagnosticOnlineConfig.isBlank(cc) ? cc : deviceId;
            String unsignedUrl = UrlBuilder.buildRestfulUrl(fcaTokenId, protocolDomainPort, "DiagnosticOnline",
                serviceCode, creatorCode, serviceInterfaceVersion, vciSn, accessId, appId, appVersion,
                "diagnosticSoftCodes", "", "",
                softInfoTimestamp, continuationFcaTokenPairList);
            Map<String, List<String>> additionalRequestHeaders = HttpUtil.toHeaderMap(additionalRequestHeaderMap);
            // Fixed 15 s connect and 20 s read timeouts apply to this request.
            int connectTimeout = 15000;
            int readTimeout = 20000;
            String expectedResponseType = ReturnType.TEXT.getHttpReturnType();
            baseConfigJsonStr = DiagnosticOnlineBusiness.sendGet(unsignedUrl, additionalRequestHeaders, connectTimeout, readTimeout, null, expectedResponseType);
            if (logger.isDebugEnabled()) {
                logger.logDebug("getBaseConfig: baseConfigJsonStr=" + baseConfigJsonStr);
            }
        } catch (Exception e) {
            logger.logError("getBaseConfig", e);
        }
        return baseConfigJsonStr;
    }

    /**
     * Returns the first body that parses to a non-empty map whose code equals CODE_1000200. After
     * each failed attempt it sleeps intervalMillis, the last one included, so reloadBaseConfig's
     * call with 3 and 3000 can spend about 9 s sleeping on top of three requests. A tryTimesMax
     * below 1 makes no request and returns an empty string; otherwise the last body is returned
     * even on failure.
     */
    public static String fetchBaseConfigWithRetry(int tryTimesMax, long intervalMillis) {
        boolean needLog = logger.isInfoEnabled();
        if (needLog) {
            logger.logInfo("getBaseConfig: tryTimesMax=" + tryTimesMax + " interval=" + intervalMillis);
        }

        String baseConfigJsonStr = "";

        int tryTimes = 1;
        while (tryTimes <= tryTimesMax) {
            try {
                needLog = logger.isInfoEnabled();
                if (needLog) {
                    logger.logInfo("getBaseConfig: [" + tryTimes + "/" + tryTimesMax + "] start");
                }
                baseConfigJsonStr = fetchBaseConfig();
                Map baseConfigJsonStrMap = StringUtil.parseMap(baseConfigJsonStr);
                // An unparsable body counts as INTERNAL_SERVER_ERROR, so it fails the success
                // check.
                String code = baseConfigJsonStrMap == null ?
                    ReturnCodes.INTERNAL_SERVER_ERROR.getReturnCodeString() : (String) baseConfigJsonStrMap.get("code");
                int baseConfigJsonStrMapSize = baseConfigJsonStrMap == null ? -1 : baseConfigJsonStrMap.size();
                if (baseConfigJsonStrMapSize >= 1 && ReturnCodes.CODE_1000200.getReturnCodeString().equals(code)) {
                    needLog = logger.isInfoEnabled();
                    if (needLog) {
                        logger.logInfo("getBaseConfig: [" + tryTimes + "/" + tryTimesMax + "] success");
                    }
                    return baseConfigJsonStr;
                }
            } catch (Exception e) {
                logger.warn("getBaseConfig: [" + tryTimes + "/" + tryTimesMax + "] exception", e);
            }

            tryTimes++;

            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                // An interrupted sleep is logged and the loop carries on with the next attempt.
                logger.logError("getBaseConfig: [" + tryTimes + "/" + tryTimesMax + " Thread.sleep exception", e);
            }
        }

        logger.error("getBaseConfig: [" + tryTimes + "/" + tryTimesMax + "] fail. baseConfigJsonStr=" + baseConfigJsonStr);
        return baseConfigJsonStr;
    }

    /**
     * Raises any value below 200 to 200; for example a configured 150 gives 200 and 500 stays 500.
     */
    public static int getFeedbackMaxLength() {
        String configItemValue = getConfigValue("dosFeedbackMaxLength");
        int defaultValue = RandomStringUtil.toInt(configItemValue, 200);
        if (defaultValue < 200) {
            defaultValue = 200;
        }
        return defaultValue;
    }

    /**
     * Returns a comma-wrapped list, for example ",a.b,c.d," from a configured "a.b,c.d"; with no
     * list it falls back to the default service host, or to an empty string, which callers treat
     * as no host being trusted.
     */
    public static String getTrustHosts() {
        String dosTrustHosts = getConfigValue("dosTrustHosts");
        dosTrustHosts = StringUtil.trimToEmpty(dosTrustHosts);
        if (StringUtil.isEmpty(dosTrustHosts)) {
            // without a configured list, only the default service host is matched
            String defaultHost = StringUtil.trimToEmpty(InitialDownloadResponse.getHost(DiagnosticOnlineConfig.getProtocolDomainPort()));
            dosTrustHosts = StringUtil.isEmpty(defaultHost) ? "" : "," + defaultHost + ",";
        } else {
            // wrap the list in commas so that each host can be matched as ",host,"
            if (!dosTrustHosts.startsWith(",")) {
                dosTrustHosts = "," + dosTrustHosts;
            }

            if (!dosTrustHosts.endsWith(",")) {
                dosTrustHosts = dosTrustHosts + ",";
            }
        }
        return dosTrustHosts;
    }

    /**
     * A result of -1 or lower falls back to 30000 ms; zero is kept as is.
     */
    public static int getHttpConnectTimeout() {
        String configItemValue = getConfigValue("httpConnectTimeout");
        int defaultValue = RandomStringUtil.toInt(configItemValue, -1);
        if (defaultValue <= -1) {
            defaultValue = 30000;
        }
        return defaultValue;
    }

    /**
     * A result of -1 or lower falls back to 60000 ms; zero is kept as is.
     */
    public static int getHttpReadTimeout() {
        String configItemValue = getConfigValue("httpReadTimeout");
        int defaultValue = RandomStringUtil.toInt(configItemValue, -1);
        if (defaultValue <= -1) {
            defaultValue = 60000;
        }
        return defaultValue;
    }

    public static String getProtocolDomainPort(String serviceCode, String creatorCode, String serviceInterfaceVersion) {
        return resolveProtocolDomainPort(serviceCode, creatorCode, serviceInterfaceVersion, false);
    }

    /**
     * The base-config service always gets the fixed default address. Others are looked up from
     * most to least specific: serviceCode S, creatorCode C and version 2 try
     * S_C_ProtocolDomainPort, then S_2_ProtocolDomainPort, then S_ProtocolDomainPort, then the
     * default address; onlyDefault or an empty serviceCode skips the lookups.
     */
    public static String resolveProtocolDomainPort(String serviceCode, String creatorCode, String serviceInterfaceVersion, boolean onlyDefault) {
        if (FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getServiceCode().equalsIgnoreCase(serviceCode)
            && FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getBizCode().equalsIgnoreCase(creatorCode)) {
            return DiagnosticOnlineConfig.getProtocolDomainPort();
        }

        String configKey = null;
        String configItemValue = null;
        // A null or empty version is normalised so the second key never contains the text null.
        if (StringUtil.isEmpty(serviceInterfaceVersion)) {
            serviceInterfaceVersion = "";
        }
        if (!onlyDefault && !StringUtil.isEmpty(serviceCode)) {
            configKey = serviceCode + "_" + creatorCode + "_ProtocolDomainPort";
            configItemValue = getConfigValue(configKey);
            if (StringUtil.isEmpty(configItemValue)) {
                configKey = serviceCode + "_" + serviceInterfaceVersion + "_ProtocolDomainPort";
                configItemValue = getConfigValue(configKey);
                if (StringUtil.isEmpty(configItemValue)) {
                    configKey = serviceCode + "_ProtocolDomainPort";
                    configItemValue = getConfigValue(configKey);
                }
            }
        }
        if (StringUtil.isEmpty(configItemValue)) {
            configItemValue = DiagnosticOnlineConfig.getProtocolDomainPort();
        }

        return configItemValue;
    }

    /**
     * Built lazily from the platform SDK level and the app id, name and version, then cached in
     * userAgent.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            userAgent = DiagnosticOnlineConfig.USER_AGENT + "-Android-" + Build.VERSION.SDK_INT + "-" + AppContextHelper.getApplicationId() + "-" + AppContextHelper.getAppName() + "-" + AppContextHelper.getApplicationVersionName();
        }

        return userAgent;
    }

    /**
     * A per-host override is looked up first under the host with dots replaced by underscores, so
     * host a.b.c uses key a_b_c_userAgent; without one, trusted hosts get getUserAgent and others
     * the dosUserAgent entry, and the result may be an empty string.
     */
    public static String getUserAgentFor(String host, boolean isDosTrustHost) {
        String configItemValue = DiagnosticOnlineConfig.isBlank(host) ? "" : host.replaceAll("\\.", "_");
        String configKey = configItemValue + "_userAgent";
        configItemValue = getConfigValue(configKey);
        configItemValue = StringUtil.trimToEmpty(configItemValue);
        if (DiagnosticOnlineConfig.isBlank(configItemValue)) {
            if (isDosTrustHost) {
                configItemValue = getUserAgent();
            } else {
                configKey = "dosUserAgent";
                configItemValue = getConfigValue(configKey);
            }
        }

        configItemValue = StringUtil.trimToEmpty(configItemValue);
        return configItemValue;
    }

    /**
     * The trimmed setting is converted by StringUtil.toBoolean with defaultValue as its second
     * argument; ignoreReloadChecking lets a caller read without triggering a blocking reload.
     */
    public static boolean isFeedbackEnabled(boolean defaultValue, boolean ignoreReloadChecking) {
        String configItemValue = getConfigValueOrDefault("dosFeedbackEnable", String.valueOf(defaultValue), ignoreReloadChecking);
        configItemValue = StringUtil.trimToEmpty(configItemValue);
        defaultValue = StringUtil.toBoolean(configItemValue, defaultValue);
        return defaultValue;
    }

    /**
     * With the 24-hour default, a reload is due once 86400000 ms have passed since lastReloadTime;
     * a lastReloadTime of 0 makes it due at once.
     */
    public static boolean isReloadDue() {
        return System.currentTimeMillis() - lastReloadTime >= termOfValidity;
    }

    public static void reloadBaseConfig() {
        // Checked and set before the lock is waited for: a thread that finds a reload running
        // returns, and its read waits for that reload to end.
        synchronized (baseConfigLock) {
            if (reloading) {
                logger.logInfo("reloadBaseConfig: reloading");
                return;
            } else {
                reloading = true;
            }
        }
        // The write lock is held across the whole fetch, retries and sleeps included, so every
        // configuration read waits until the reload finishes.
        try {
            baseConfigLock.writeLock().lock();
            boolean needLog = logger.isDebugEnabled();
            if (needLog) {
                logger.logDebug("reloadBaseConfig: start...");
            }

            reloadSuccess = false;
            String baseConfigJsonStr = fetchBaseConfigWithRetry(3, 3000L);
            String baseConfigJsonStrSha256 = StringUtil.trimToEmpty(DigestUtil.sha256Hex(baseConfigJsonStr));
            Map<String, String> baseConfigJsonStrMap = StringUtil.parseMap(baseConfigJsonStr);
            String code = baseConfigJsonStrMap == null ?
                ReturnCodes.INTERNAL_SERVER_ERROR.getReturnCodeString() : baseConfigJsonStrMap.get("code");
            int baseConfigJsonStrMapSize = baseConfigJsonStrMap == null ? -1 : baseConfigJsonStrMap.size();
            // Only a successful response is applied; the map is rebuilt and the JSON persisted
            // only when its hash differs from the stored one, while an identical payload still
            // counts as success.
            if (baseConfigJsonStrMapSize >= 1 && ReturnCodes.CODE_1000200.getReturnCodeString().equals(code)) {
                reloadSuccess = true;
                if (!baseConfigJsonStrSha256.equalsIgnoreCase(baseConfigMap.get("baseConfigJsonStrSha256"))) {
                    baseConfigMap.clear();
                    baseConfigMap.putAll(baseConfigJsonStrMap);
                    baseConfigMap.put("baseConfigJsonStrSha256", baseConfigJsonStrSha256);
                    String configItemTermOfValidityStr = baseConfigMap.get("baseConfigTermOfValidity");
                    termOfValidity = RandomStringUtil.toLong(configItemTermOfValidityStr, 86400000L);
                    PrefsProviderClient.put("DiagnosticOnline", "baseConfigJsonStr", baseConfigJsonStr);
                }
            }
        } catch (Throwable e) {
            reloadSuccess = false;
            logger.logError("reloadBaseConfig", e);
        } finally {
            // Cleared in finally so an exception cannot leave the flag set, which would make every
            // later reload call return at once.
            reloading = false;

            try {
                baseConfigLock.writeLock().unlock();
            } catch (Throwable te) {
                logger.logError("reloadBaseConfig", te);
            }
        }

        // lastReloadTime advances even when an unchanged payload was kept, so the next reload
        // waits a full termOfValidity; it is persisted so the static initialiser restores the
        // schedule after a restart.
        long nowTime = System.currentTimeMillis();
        // after a failed reload, the next attempt becomes due five minutes later
        lastReloadTime = reloadSuccess ? nowTime : nowTime - termOfValidity + 5L * 60L * 1000L;
        try {
            PrefsProviderClient.put("DiagnosticOnline", "lastReloadBaseConfigTime", lastReloadTime);
        } catch (Throwable e) {
            logger.logError("reloadBaseConfig", e);
        }
        boolean needLog = logger.isInfoEnabled();
        if (needLog) {
            logger.logInfo("reloadBaseConfig: reloadBaseConfigSuccess=" + reloadSuccess + " nowTime=" + nowTime + " lastReloadBaseConfigTime=" + lastReloadTime + " end");
        }
    }

    /**
     * Synchronized on the class so concurrent updates of the two preference entries do not
     * interleave. The text null in any letter case is stored as a real null; the address resolved
     * afterwards is only logged, and the method returns true unless a step throws.
     */
    public static synchronized boolean setCcAndCcToken(String cc, String ccToken) {
        boolean result = false;
        String protocolDomainPort = null;
        try {
            cc = "null".equalsIgnoreCase(cc) ? null : cc;
            ccToken = "null".equalsIgnoreCase(ccToken) ? null : ccToken;
            PrefsProviderClient.put("DiagnosticOnline", "cc", cc);
            PrefsProviderClient.put("DiagnosticOnline", "ccToken", ccToken);
            protocolDomainPort = resolveProtocolDomainPort(FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getServiceCode(),
                FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getBizCode(), FcaCloudClient.COMMON_CONFIG_SERVICE_BASE_CONFIG.getServiceVersion(), false);
            result = true;
            boolean needLog = logger.isDebugEnabled();
            if (needLog) {
                // Only the token length is logged, not its value.
                logger.logDebug("setCcAndCcToken: cc=" + cc +
                    " ccToken" + (ccToken == null ? "=null" : ".length=" + ccToken.length()) +
                    " commonConfigServiceProtocolDomainPort=" + protocolDomainPort +
                    " result=" + result);
            }
        } catch (Throwable e) {
            logger.logError("setCcAndCcToken: cc=" + cc +
                " ccToken" + (ccToken == null ? "=null" : ".length=" + ccToken.length()) +
                " commonConfigServiceProtocolDomainPort=" + protocolDomainPort +
                " result=" + result, e);
        }
        return result;
    }

    /**
     * Queues setCcAndCcToken on the DiagnosticOnlineBusiness executor and returns at once; whether
     * queuing worked is only logged, and failures inside the task are caught and logged.
     */
    public static void setCcAndCcTokenAsynchronous(final String cc, final String ccToken) {
        boolean addTaskToExecutorResult = DiagnosticOnlineBusiness.addTaskToExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    DiagnosticOnlineUtil.setCcAndCcToken(cc, ccToken);
                } catch (Throwable e) {
                    DiagnosticOnlineUtil.getLogger().logError("setCcAndCcTokenAsynchronous: throwable", e);
                }

            }
        });
        boolean needLog = logger.isDebugEnabled();
        if (needLog) {
            logger.logDebug("setCcAndCcTokenAsynchronous: cc=" + cc +
                " ccToken" + (ccToken == null ? "=null" : ".length=" + ccToken.length()) +
                " addTaskToExecutorResult=" + addTaskToExecutorResult);
        }

    }

}
