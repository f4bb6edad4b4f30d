/*
 * Turns diagnostic request descriptions into signed HTTP calls, lists of service URLs or WebView
 * launches, and the string-returning send methods report failures as response strings instead of
 * exceptions. The entry point send parses a request buffer, runs optional before-send hooks named
 * in each request's extras, and hands the list to sendDosHttpRequestList. It then passes the
 * response string through optional after-send hooks. A single request goes to sendDosHttpRequest,
 * which either answers a local certificate service, returns built URLs, opens a WebView activity,
 * or signs and sends through sendHttpRequest. The only shared state is the static logger and a
 * bounded thread pool that callers feed through addTaskToExecutor.
 */
package diagnostic.online.business;

import android.content.Context;
import android.content.Intent;

import diagnostic.online.activity.DiagnosticOnlineBaseWebViewActivity;

import base.core.model.FormItem;
import common.core.model.KeyValue;

import base.core.util.ReflectionUtil;
import base.core.log.DiagnosticConfig;
import app.log.core.Logger;

import common.core.http.HostMatcher;
import base.core.http.HttpMethod;
import app.lib.http.HttpRequest;
import app.lib.http.HttpResponse;
import app.http.sender.HttpSenderImpl;
import common.core.http.RequestSigner;
import common.core.http.ReturnType;

import app.logutil.LogFormatter;
import common.core.util.InitialDownloadResponse;

import common.core.util.Md5Util;
import base.core.util.StringUtil;


import app.http.AppContextHelper;
import app.http.DeviceIdManager;
import app.http.DiagnosticOnlineConfig;
import app.http.DiagnosticOnlineUtil;
import app.http.PreferenceUtil;
import app.http.RequestBuilder;
import app.http.ReturnCodes;
import online.sdk.model.DosHttpRequest;
import app.prefs.provider.PrefsProviderClient;
import online.sdk.request.DosRequestParser;
import online.sdk.request.OnlineLogger;
import app.model.ResponseConverter;
import online.sdk.security.sgw.CertificateUtil;
import app.core.request.HttpRequestType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every member is static, so callers use the class directly and no instance state exists between
 * calls.
 */
public class DiagnosticOnlineBusiness {
    public static final String TAG = "DiagnosticOnlineBusiness";
    /**
     * Shared by all the static methods; the isDebugEnabled guards around it keep long request and
     * response strings from being built when debug logging is off.
     */
    public static final Logger LOGGER = DiagnosticConfig.getLogger(DiagnosticOnlineBusiness.class.getSimpleName());

    /**
     * The thread factory reads the tag and logger through these accessors rather than through the
     * fields.
     */
    public static String getTag() {
        return TAG;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Names pool threads with the tag plus a counter that starts at 1, so the first thread is
     * "DiagnosticOnlineBusiness.ThreadPoolExecutor.Thread#1", the next "#2", and numbers keep
     * rising for as long as the class is loaded.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        // getAndIncrement is atomic, so two threads created at once by the pool never receive the
        // same number.
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable taskRunnable) {
            String threadName = new StringBuilder(getTag() + ".ThreadPoolExecutor.Thread#")
                    .append(threadNumber.getAndIncrement())
                    .toString();

            if (getLogger().isDebugEnabled()) {
                getLogger().debug(threadName + " start to create ...");
            }

            // The thread is only constructed here; the executor starts it after the factory
            // returns.
            Thread thread = new Thread(taskRunnable, threadName);

            if (getLogger().isDebugEnabled()) {
                getLogger().debug(threadName + " start to create end");
            }

            return thread;
        }
    };

    /**
     * Three core threads, at most 30 threads, a 3 second idle timeout and a queue of 30 tasks. The
     * executor fills core threads first, then the queue, then extra threads, so with no task
     * finishing, 30 running plus 30 queued tasks fit and the 61st is rejected.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(3, 30, 3L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(30),
            threadFactory);

    static {
        // The cast is needed because the field is typed as ExecutorService; allowing core threads
        // to time out lets even the three core threads exit after 3 idle seconds, so an idle pool
        // holds no threads. A failure is only logged and the pool still works.
        try {
            ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
        } catch (Throwable e) {
            LOGGER.logError(TAG + ".<static> allowCoreThreadTimeOut", e);
        }
    }

    /**
     * Returns false instead of throwing when the pool rejects the task (both queue and threads
     * full) or anything else fails, so callers must check the result to know the task will run.
     */
    public static boolean addTaskToExecutor(Runnable taskRunnable) {
        try {
            executor.execute(taskRunnable);
            return true;
        } catch (Throwable e) {
            LOGGER.logError(TAG + ".addTaskToExecutor runnable=" + taskRunnable, e);
            OnlineLogger.logError(TAG + ".addTaskToExecutor runnable=" + taskRunnable + " Throwable: " + LogFormatter.throwableToString(e));
        }
        return false;
    }

    /**
     * Chooses the access id (key) and sign key (value) for a request from its extras entry
     * "xdosSignKeyType", case-insensitively: "config" takes both from the extras,
     * "dpuHardwareIdMd5" hashes the hardware id, blank uses the device cc pair, and any other word
     * is looked up in preferences.
     */
    public static KeyValue<String, String> getAccessIdAndSignKey(DosHttpRequest dosHttpRequest) {
        KeyValue<String, String> accessIdAndSignKey = new KeyValue<String, String>();
        if (dosHttpRequest != null) {
            Map<String, String> dpuExtras = dosHttpRequest.getSpecificExtras();
            String signKeyType = null;
            // signKeyType stays null when the extras are missing or empty, which selects the blank
            // branch below; that also means the "config" branch only runs when dpuExtras is
            // non-null.
            if (dpuExtras != null && !dpuExtras.isEmpty()) {
                signKeyType = dpuExtras.get("xdosSignKeyType");
            }
            if ("config".equalsIgnoreCase(signKeyType)) {
                accessIdAndSignKey.setKey(dpuExtras.get("xdosAccessId"));
                accessIdAndSignKey.setValue(dpuExtras.get("xdosSignKey"));
            } else if ("dpuHardwareIdMd5".equalsIgnoreCase(signKeyType)) {
                accessIdAndSignKey.setKey("dpuHardwareIdMd5");
                accessIdAndSignKey.setValue(Md5Util.md5(DeviceIdManager.getDpuHardwareId()));
            } else if (DiagnosticOnlineConfig.isBlankOrNull(signKeyType)) {
                accessIdAndSignKey.setKey(DeviceIdManager.getCc());
                accessIdAndSignKey.setValue(DeviceIdManager.getCcToken());
            } else {
                // Any other type names an entry in the "DiagnosticOnline" preferences; for example
                // type "fooKey" gives key "fooKey" and the trimmed value stored under "fooKey". If
                // the lookup throws, neither key nor value is set.
                try {
                    String signKey = PrefsProviderClient.getString("DiagnosticOnline", signKeyType);
                    signKey = StringUtil.trimToEmpty(signKey);
                    accessIdAndSignKey.setKey(signKeyType);
                    accessIdAndSignKey.setValue(signKey);
                } catch (Throwable e) {
                    LOGGER.logError(TAG + ".getAccessIdAndSignKey: signKeyType=" + signKeyType, e);
                    OnlineLogger.logError(TAG + ".getAccessIdAndSignKey: signKeyType=" + signKeyType + " Throwable=" + LogFormatter.throwableToString(e));
                }
            }
            // A blank sign key is only warned about here; the callers decide whether it is fatal
            // by checking the "needToSignUrl" extra.
            if (DiagnosticOnlineConfig.isBlank(accessIdAndSignKey.getValue())) {
                LOGGER.warn(TAG + ".getAccessIdAndSignKey: signKeyType=" + signKeyType +
                        " StrUtil.isBlank(accessIdAndSignKey.getValue())");
            }
        }
        // A null request yields an empty KeyValue rather than null, so callers can read getKey and
        // getValue without a null check.
        return accessIdAndSignKey;
    }

    /**
     * Picks the activity used to show a URL: a class named in the "urlWebViewIntentClass" extra,
     * else the class the application registered, else DiagnosticOnlineBaseWebViewActivity. Because
     * of the last fallback the result is never null.
     */
    public static Class<?> getUrlWebViewIntentClass(DosHttpRequest dosHttpRequest) {
        Class<?> activityClazz = null;
        if (dosHttpRequest != null && dosHttpRequest.getSpecificExtras() != null) {
            if (dosHttpRequest.getSpecificExtras().containsKey("urlWebViewIntentClass")) {
                String urlWebViewIntentClassName =
                        dosHttpRequest.getSpecificExtras().get("urlWebViewIntentClass");
                if (!DiagnosticOnlineConfig.isBlank(urlWebViewIntentClassName)) {
                    try {
                        // A name that cannot be loaded is logged and the method falls through to
                        // the application and default classes instead of failing.
                        activityClazz = ReflectionUtil.loadClass(urlWebViewIntentClassName);
                    } catch (Throwable e) {
                        LOGGER.logError(TAG + ".getUrlWebViewIntentClass: " +
                                "urlWebViewIntentClass" + "=" + urlWebViewIntentClassName, e);
                        OnlineLogger.logError(TAG + ".getUrlWebViewIntentClass: " +
                                "urlWebViewIntentClass" + "=" + urlWebViewIntentClassName +
                                " Throwable: " + LogFormatter.throwableToString(e));
                    }
                }
            }
        }
        if (activityClazz == null) {
            Class<?> applicationContextClass = AppContextHelper.getWebViewActivityClass();
            if (applicationContextClass != null) {
                activityClazz = applicationContextClass;
            }
        }
        if (activityClazz == null) {
            activityClazz = DiagnosticOnlineBaseWebViewActivity.class;
        }
        return activityClazz;
    }

    /**
     * Sends a plain GET marked as not requiring a signature, with the given headers, timeouts and
     * expected return type. Both the response and any exception are converted to a response
     * string, so this method reports failures in its return value.
     */
    public static String sendGet(String urlPath, Map<String, List<String>> headersMap,
                                 int httpConnectTimeout, int socketTimeout, String returnFilePath, String expectReturnType) {
        try {
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setUrl(urlPath);
            httpRequest.setRequestMethod(HttpMethod.GET.getName());
            httpRequest.setSignRequired(false);
            httpRequest.setConnectTimeout(httpConnectTimeout);
            httpRequest.setReadTimeout(socketTimeout);
            httpRequest.setReturnFilePath(returnFilePath);
            httpRequest.setExpectReturnType(expectReturnType);
            httpRequest.setHeaders(headersMap);
            // Goes through sendHttpRequest, so the network, feedback and return-file checks and
            // the User-Agent default all apply to these GETs too.
            HttpResponse httpResponse = sendHttpRequest(httpRequest);
            String responseStr = ResponseConverter.convertResponse(httpResponse);
            return responseStr;
        } catch (Throwable e) {
            String responseStr = ResponseConverter.convertException(e);
            return responseStr;
        }
    }

    /**
     * Runs checks in a fixed order before sending: network available, feedback endpoint enabled,
     * return file path valid when a file is expected, then a default User-Agent, signing and the
     * actual send. A failed check returns a synthetic 200 text response whose return value carries
     * an error code message, so callers must read the content, not the status code, to see the
     * failure.
     */
    public static HttpResponse sendHttpRequest(HttpRequest httpRequest) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(TAG + ".send: httpRequest=" + httpRequest);
        }
        try {
            // Without a network no request is attempted; the NETWORK_ERROR message is wrapped as a
            // 200 text response.
            if (!DeviceIdManager.isNetworkConnected()) {
                HttpResponse httpResponse = new HttpResponse(200, ReturnType.TEXT.getHttpReturnType());
                String returnValue = ReturnCodes.NETWORK_ERROR.formatMessage("AndroidContextUtil.isNetworkConnected=false");
                httpResponse.setReturnValue(returnValue);
                return httpResponse;
            }

            // Any URL that contains the feedback path anywhere (indexOf at or after 0) is blocked
            // when feedback is disabled, answering CONFIG_DISABLE_ERROR without sending.
            int feedbackTypeIndex = httpRequest.getUrl().indexOf(OnlineLogger.FEEDBACK_PATH);
            if (feedbackTypeIndex >= 0 && !DiagnosticOnlineUtil.isFeedbackEnabled(true, true)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(TAG + ".send: dosFeedbackEnable=false");
                }
                HttpResponse httpResponse = new HttpResponse(200, ReturnType.TEXT.getHttpReturnType());
                String returnValue = ReturnCodes.CONFIG_DISABLE_ERROR.formatMessage(TAG + ".send: dosFeedbackEnable=false");
                httpResponse.setReturnValue(returnValue);
                return httpResponse;
            }

            String expectReturnType = httpRequest.getExpectReturnType();
            //If expectReturnType equals file, returnFilePath must be set.
            if (ReturnType.FILE.getHttpReturnType().equalsIgnoreCase(expectReturnType)) {
                // A file return type with a blank path is refused with PARAMETER_ERROR before any
                // file handling, so the checks below only see non-blank paths.
                String returnFilePath = httpRequest.getReturnFilePath();
                if (DiagnosticOnlineConfig.isBlank(returnFilePath)) {
                    HttpResponse httpResponse = new HttpResponse(200, ReturnType.TEXT.getHttpReturnType());
                    String returnValue = ReturnCodes.PARAMETER_ERROR.formatMessage(TAG + ".send: " +
                            "expectReturnType=" + expectReturnType +
                            " returnFilePath=" + returnFilePath);
                    httpResponse.setReturnValue(returnValue);
                    return httpResponse;
                }
                // returnFile is used only to build the debug message below; the download target is
                // still taken from the request's returnFilePath.
                File returnFile = new File(returnFilePath);
                if (LOGGER.isDebugEnabled()) {
                    StringBuilder logMsgSb = new StringBuilder(150);
                    logMsgSb.append(TAG + ".send: " +
                            "url=").append(httpRequest.getUrl()).
                            append(" returnFilePath=").append(httpRequest.getReturnFilePath());
                    // getCanonicalPath can throw an IOException; catching it here means a logging
                    // problem never stops the request.
                    try {
                        logMsgSb.append(" returnFile=").append(returnFile)
                                .append((returnFile.exists() ? (" returnFile.getCanonicalPath()=" + returnFile.getCanonicalPath()) : " FileNotFound"));
                    } catch (Throwable e) {
                        LOGGER.logError(TAG + ".send: url=" + httpRequest.getUrl(), e);
                        OnlineLogger.logError(TAG + ".send: url=" + httpRequest.getUrl() + " Throwable: " + LogFormatter.throwableToString(e));
                    }
                    LOGGER.debug(logMsgSb.toString());
                }

                //Check returnFilePath
                String checkReturnFilePathErrorMessage = null;
                if (DiagnosticOnlineConfig.isBlank(returnFilePath)) {
                    checkReturnFilePathErrorMessage = ReturnCodes.DEVICE_FILE_PATH_ERROR.formatMessage("isBlank returnFilePath=" + returnFilePath);
                } else if (!DosRequestParser.isValidReturnFilePath(returnFilePath)) {
                    checkReturnFilePathErrorMessage = ReturnCodes.DEVICE_FILE_PATH_ERROR.formatMessage("!isReturnFilePathOk returnFilePath=" + returnFilePath);
                }
                if (checkReturnFilePathErrorMessage != null) {
                    HttpResponse httpResponse = new HttpResponse(200, ReturnType.TEXT.getHttpReturnType());
                    httpResponse.setReturnValue(checkReturnFilePathErrorMessage);
                    return httpResponse;
                }
            }

            // A caller-supplied User-Agent is kept; only requests without one get the generated
            // header.
            if (httpRequest.getUserAgent() == null) {
                String urlHost = InitialDownloadResponse.getHost(httpRequest.getUrl());

                String trustHosts = DiagnosticOnlineUtil.getTrustHosts();

                boolean needToCheckUserAgent = false;
                // needToCheckUserAgent is true only when both the URL host and the trust host list
                // are non-blank and the host matches that list; in every other case it is false.
                if (!DiagnosticOnlineConfig.isBlank(urlHost) && !DiagnosticOnlineConfig.isBlank(trustHosts)) {
                    needToCheckUserAgent = HostMatcher.matches(urlHost, trustHosts);
                }

                String newUserAgent = DiagnosticOnlineUtil.getUserAgentFor(urlHost, needToCheckUserAgent);
                httpRequest.addHeader("User-Agent", newUserAgent);
            }


            // Signing runs after the User-Agent header is added, so it sees the request exactly as
            // it will be sent.
            RequestSigner.sign(httpRequest);

            //Send request and get response.
            HttpResponse httpResponse = HttpSenderImpl.getInstance().send(httpRequest);

            // A null response or a status of 400 or more is recorded as a failure, but the
            // response, even null, is still returned to the caller unchanged.
            if (httpResponse == null || httpResponse.getHttpStatusCode() >= 400) {
                String logfailMsg = TAG + ".send: fail httpResponse=" + httpResponse;
                OnlineLogger.logFailure(httpRequest.getUrl(), httpRequest.getRequestMethod(), logfailMsg);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(TAG + ".send: httpRequest=" + httpRequest + " httpResponse=" + httpResponse);
            }
            return httpResponse;
        } catch (Exception e) {
            // If httpRequest is null, the getUrl call above throws and lands here; the log then
            // uses empty strings for URL and method before rethrowing.
            String fullurlPath = httpRequest == null ? "" : httpRequest.getUrl();
            LOGGER.logError(TAG + ".send: httpRequest exception: fullUrl=" + fullurlPath +
                    " httpRequest=" + httpRequest, e);
            String exceptionStackTraceString = LogFormatter.throwableToString(e);
            String methodName = httpRequest == null ? "" : httpRequest.getRequestMethod();
            OnlineLogger.logFailure(fullurlPath, methodName,
                    TAG + ".send: httpRequest exception: fullUrl=" + fullurlPath +
                            " " + exceptionStackTraceString);
            // The original exception is rethrown after logging, so callers such as sendGet and
            // sendDosHttpRequest turn it into a response string themselves.
            throw e;
        }
    }

    /**
     * With no source and a null value type, only the built-in keys or the general configuration
     * lookup in the first branch below are used.
     */
    public static String getValueFromEnvironment(String name) {
        return getValueFromEnvironment(null, name, null);
    }

    /**
     * Passes "String", so a preferences name reads a trimmed string value.
     */
    public static String getValueFromEnvironment(String propertiesPath, String name) {
        return getValueFromEnvironment(propertiesPath, name, "String");
    }

    /**
     * Chooses the source from the first argument: blank means built-in values or configuration, a
     * name ending in .properties, .ini or .txt (any case) means a properties file, anything else
     * means a shared preferences name read as valueType. For example ("myPrefs", "count", "int")
     * returns the stored int as text such as "5".
     */
    public static String getValueFromEnvironment(String propertiesPathOrSharedPreferencesName,
                                                 String key, String valueType) {
        String retValue = "";
        try {
            if (DiagnosticOnlineConfig.isBlankOrNull(propertiesPathOrSharedPreferencesName)) {
                // Keys are matched case-insensitively, so "APPLICATIONID" returns the application
                // id as well.
                if ("diagnosticOnlineComponentVersion".equalsIgnoreCase(key)) {
                    retValue = DiagnosticOnlineConfig.VERSION;
                } else if ("applicationId".equalsIgnoreCase(key)) {
                    retValue = AppContextHelper.getApplicationId();
                } else if ("userAgent".equalsIgnoreCase(key)) {
                    retValue = DiagnosticOnlineUtil.getUserAgent();
                } else {
                    retValue = DiagnosticOnlineUtil.getConfigValue(key);
                }
            } else if (propertiesPathOrSharedPreferencesName.toLowerCase(Locale.US).endsWith(".properties")
                    || propertiesPathOrSharedPreferencesName.toLowerCase(Locale.US).endsWith(".ini")
                    || propertiesPathOrSharedPreferencesName.toLowerCase(Locale.US).endsWith(".txt")) {
                // The path must match exactly, case included, while the extension test above
                // ignores case; only this path and key pair is answered from the configured value
                // instead of reading the file.
                if ("protocolDomainPort".equals(key)
                        && "/assets/DiagnosticOnline.properties".equals(
                        propertiesPathOrSharedPreferencesName)) {
                    retValue = DiagnosticOnlineConfig.getProtocolDomainPort();
                } else {
                    Properties fromProperties = DiagnosticOnlineConfig.loadProperties(propertiesPathOrSharedPreferencesName);
                    // A key missing from the file gives getProperty's null, which the trim below
                    // then handles.
                    retValue = fromProperties.getProperty(key);
                }
            } else if ("String".equalsIgnoreCase(valueType)
                    || DiagnosticOnlineConfig.isBlankOrNull(valueType) || "text".equalsIgnoreCase(valueType)) {
                // A null or blank value type reads a string, as do "String" and "text".
                retValue = PrefsProviderClient.getString(propertiesPathOrSharedPreferencesName, key);
                retValue = StringUtil.trimToEmpty(retValue);
            } else if ("boolean".equalsIgnoreCase(valueType)) {
                // Non-string types are read with their typed getter and turned into text with
                // String.valueOf, so a boolean comes back as "true" or "false".
                retValue = String.valueOf(PrefsProviderClient.getBoolean(propertiesPathOrSharedPreferencesName, key));
            } else if ("float".equalsIgnoreCase(valueType)) {
                retValue = String.valueOf(PrefsProviderClient.getFloat(propertiesPathOrSharedPreferencesName, key));
            } else if ("Integer".equalsIgnoreCase(valueType) ||
                    "int".equalsIgnoreCase(valueType)) {
                retValue = String.valueOf(PrefsProviderClient.getInt(propertiesPathOrSharedPreferencesName, key));
            } else if ("long".equalsIgnoreCase(valueType)) {
                retValue = String.valueOf(PrefsProviderClient.getLong(propertiesPathOrSharedPreferencesName, key));
            } else if ("Set".equalsIgnoreCase(valueType)) {
                // A string set is flattened into a single string by PreferenceUtil.toArrayString.
                Set<String> retSysHostsSet = PrefsProviderClient.getStringSet(propertiesPathOrSharedPreferencesName, key);
                retValue = PreferenceUtil.toArrayString(retSysHostsSet);
            } else {
                // Unknown value types fall back to reading a string, so a misspelled type still
                // returns the stored string value.
                retValue = PrefsProviderClient.getString(propertiesPathOrSharedPreferencesName, key);
                retValue = StringUtil.trimToEmpty(retValue);
            }
            // One final trim applies to every branch, including the file and built-in values.
            retValue = StringUtil.trimToEmpty(retValue);
        } catch (Throwable e) {
            // On failure the error is logged and the method still returns retValue, which keeps
            // whatever was assigned before the throw, starting from "".
            LOGGER.logError(TAG + ".getValueFromEnvironment: propertiesPathOrSharedPreferencesName=" +
                    propertiesPathOrSharedPreferencesName + " name=" + key + " valueType=" + valueType, e);
            OnlineLogger.logError(TAG + ".getValueFromEnvironment: propertiesPathOrSharedPreferencesName=" +
                    propertiesPathOrSharedPreferencesName + " name=" + key + " valueType=" + valueType +
                    " Throwable: " + LogFormatter.throwableToString(e));
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getValueFromEnvironment: propertiesPathOrSharedPreferencesName=" +
                    propertiesPathOrSharedPreferencesName + " name=" + key + " valueType=" + valueType +
                    " value=" + retValue);
        }
        return retValue;
    }

    /**
     * Handles one request and always answers with a response string: the local certificate service
     * is served without HTTP, URL_ONLY returns the built URL, URL_WEB_VIEW opens an activity with
     * that URL, and every other type is signed and sent. Any Throwable is caught and converted by
     * ResponseConverter.
     */
    public static String sendDosHttpRequest(DosHttpRequest dosHttpRequest) {
        String serviceCode = null;
        String bizCode = null;
        String serviceVersion = null;
        try {
            if (dosHttpRequest == null) {
                return ReturnCodes.PARAMETER_ERROR.formatMessage("dosHttpRequest=null");
            }
            // A file return type with an invalid path is refused with PATH_ERROR before anything
            // else is built.
            if (ReturnType.FILE.getHttpReturnType().equalsIgnoreCase(dosHttpRequest.getReturnType())) {
                boolean returnFilePathOk = DosRequestParser.isValidReturnFilePath(dosHttpRequest.getReturnFilePath());
                if (!returnFilePathOk) {
                    return ReturnCodes.PATH_ERROR.formatMessage("returnFilePath Format Error: " +
                            dosHttpRequest.getReturnFilePath());
                }
            }

            // These are read before branching so that the catch block can include them in the
            // failure log.
            serviceCode = dosHttpRequest.getServiceCode();
            bizCode = dosHttpRequest.getBizCode();
            serviceVersion = dosHttpRequest.getServiceVersion();

            // This service code is handled on the device by CertificateUtil; no URL is built and
            // no request is sent.
            if ("BenzSgwLocalService".equalsIgnoreCase(serviceCode)) {
                List<KeyValue<String, String>> params = dosHttpRequest.getParameters();
                // The first parameter's value is passed on as the business content; an empty
                // parameter list throws here and ends in the catch block below.
                KeyValue<String, String> param = params.get(0);
                String businessContent = param.getValue();

                List<FormItem> formItems = dosHttpRequest.getFormItems();
                // Using -1 for a null list makes both form item loops skip without a null check.
                int formItemSize = formItems == null ? -1 : formItems.size();
                File benzSgwCertificatesPropertiesFile = null;
                // Takes the first file-type form item with the certificates properties name; a
                // String value is treated as a path, a File is used directly, and any other value
                // stops the search and leaves the file null.
                formItemLabel:
                for (int i = 0; i < formItemSize; i++) {
                    FormItem formItem = formItems.get(i);
                    if (formItem == null) {
                        continue;
                    }
                    if (!"file".equalsIgnoreCase(
                            formItem.getType())) {
                        continue;
                    }
                    if (!"benzSgwCertificatesPropertiesFile".equalsIgnoreCase(
                            formItem.getName())) {
                        continue;
                    }
                    if (formItem.getValue() instanceof String) {
                        benzSgwCertificatesPropertiesFile = new File((String) formItem.getValue());
                        break formItemLabel;
                    } else if (formItem.getValue() instanceof File) {
                        benzSgwCertificatesPropertiesFile = (File) formItem.getValue();
                        break formItemLabel;
                    } else {
                        break formItemLabel;
                    }
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(TAG + ".send: " +
                            "benzSgwCertificatesPropertiesFile" + "=" +
                            benzSgwCertificatesPropertiesFile +
                            ((benzSgwCertificatesPropertiesFile == null) ? "" :
                                    (" benzSgwCertificatesPropertiesFile.isFile()=" + benzSgwCertificatesPropertiesFile.isFile())));
                }

                // bizCode's suffix picks the operation: names ending "Certificate" fetch a
                // certificate, names ending "EcuChallengeSign" sign a challenge, and any other
                // ending gets UNSUPPORTED_OPERATION_ERROR.
                if (bizCode.endsWith("Certificate")) {
                    return CertificateUtil.getCertificate(
                            benzSgwCertificatesPropertiesFile,
                            bizCode,
                            businessContent);
                } else if (bizCode.endsWith("EcuChallengeSign")) {
                    // The challenge comes from the first form item named "ecuChallenge" of any
                    // type; its value is cast to String, and it stays null when no such item
                    // exists.
                    String ecuChallenge = null;
                    ecuChallengeLoop:
                    for (int i = 0; i < formItemSize; i++) {
                        FormItem formItem = formItems.get(i);
                        if (formItem == null) {
                            continue;
                        }
                        if (!"ecuChallenge".equalsIgnoreCase(formItem.getName())) {
                            continue;
                        }
                        ecuChallenge = (String) formItem.getValue();
                        break ecuChallengeLoop;
                    }
                    return CertificateUtil.getEcuChallengeSign(
                            benzSgwCertificatesPropertiesFile,
                            bizCode,
                            businessContent,
                            ecuChallenge);
                } else {
                    return ReturnCodes.UNSUPPORTED_OPERATION_ERROR.formatMessage("bizCode=" + bizCode);
                }
            } else {
                // A blank sign key is only an error when the request's "needToSignUrl" extra is
                // true; otherwise the request is built without a usable key.
                KeyValue<String, String> accessIdAndSignKey =
                        getAccessIdAndSignKey(dosHttpRequest);
                boolean accessIdAndSignKeyValueIsBlankOrNull =
                        DiagnosticOnlineConfig.isBlankOrNull(accessIdAndSignKey.getValue());
                if (accessIdAndSignKeyValueIsBlankOrNull) {
                    Map<String, String> dpuExtras = dosHttpRequest.getSpecificExtras();
                    if (StringUtil.isTrue(dpuExtras.get("needToSignUrl"))) {
                        return ReturnCodes.MISSING_SIGN_KEY_ERROR.formatMessage("Url signKey is blank");
                    }
                }
                // The full URL stays null when serviceCode is blank, leaving RequestBuilder to
                // work from the request's own URL data.
                String fullurlPath = null;
                if (!DiagnosticOnlineConfig.isBlank(serviceCode)) {
                    fullurlPath = DiagnosticOnlineUtil.getProtocolDomainPort(
                            serviceCode, bizCode, serviceVersion);
                }

                String vciSn = DeviceIdManager.getVciSn();
                String java_app_packageName = AppContextHelper.getApplicationId();//java app packageName
                String appVersionName = AppContextHelper.getApplicationVersionName();//app version name;
                int httpConnectTimeout = DiagnosticOnlineUtil.getHttpConnectTimeout();
                int httpReadTimeout = DiagnosticOnlineUtil.getHttpReadTimeout();

                String strAccessId = accessIdAndSignKey.getKey();
                String strSignKey = accessIdAndSignKey.getValue();

                // Builds the HttpRequest, including its final URL, for all three request types,
                // since even URL_ONLY and URL_WEB_VIEW answer with that URL.
                HttpRequest httpRequest = RequestBuilder.buildRequest(dosHttpRequest,
                        strSignKey, true, fullurlPath, vciSn, strAccessId,
                        java_app_packageName, appVersionName, httpConnectTimeout, httpReadTimeout);

                // URL_ONLY sends nothing; it returns the code 1000200 JSON whose data array holds
                // the built URL with its query string removed.
                if (HttpRequestType.URL_ONLY.getRequestType().equalsIgnoreCase(dosHttpRequest.getRequestType())) {
                    StringBuilder retValueSB = new StringBuilder(1000);
                    retValueSB.append("{\"code\":\"");
                    retValueSB.append(ReturnCodes.CODE_1000200.getReturnCodeString());
                    retValueSB.append("\",");
                    retValueSB.append("\"messsage\":\"");
                    retValueSB.append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase()));
                    retValueSB.append("\",");
                    retValueSB.append("\"data\":[");
                    retValueSB.append("\"");
                    retValueSB.append(ReturnCodes.escapeString(InitialDownloadResponse.getBaseUrl(httpRequest.getUrl())));
                    retValueSB.append("\"");
                    retValueSB.append("]}");
                    return retValueSB.toString();
                } else if (HttpRequestType.URL_WEB_VIEW.getRequestType().equalsIgnoreCase(dosHttpRequest.getRequestType())) {
                    // The URL shown in the WebView is the built URL without its query string; a
                    // blank result is reported as URL_FORMAT_ERROR inside a 500 response before
                    // any activity is started.
                    String urlNoQueryStr = InitialDownloadResponse.getBaseUrl(httpRequest.getUrl());
                    if (DiagnosticOnlineConfig.isBlank(urlNoQueryStr)) {
                        HttpResponse httpResponse = new HttpResponse(500, ReturnType.TEXT.getHttpReturnType());
                        StringBuilder logErrorBuffer = new StringBuilder(256);
                        logErrorBuffer.append("serviceCode=").append(serviceCode);
                        logErrorBuffer.append(" bizCode=").append(bizCode);
                        logErrorBuffer.append(" serviceVersion=").append(serviceVersion);
                        logErrorBuffer.append(" urlRelatviePath=").append(dosHttpRequest.getUrlRelativePath());
                        logErrorBuffer.append(" url=").append(urlNoQueryStr);
                        String logError = logErrorBuffer.toString();
                        String returnValue = ReturnCodes.URL_FORMAT_ERROR.formatMessage(logError);
                        httpResponse.setReturnValue(returnValue);
                        return ResponseConverter.convertResponse(httpResponse);
                    }

                    //function: Open WebView for requestType=urlWebView
                    Class<?> activityClazz = getUrlWebViewIntentClass(dosHttpRequest);
                    // The JSON here marks the failure with LACK_SOME_RESOURCES_ERROR and a detail
                    // field while keeping the URL in the data array.
                    if (activityClazz == null) {
                        StringBuilder urlsStrSb = new StringBuilder(1000);
                        urlsStrSb.append("{\"code\":\"");
                        urlsStrSb.append(ReturnCodes.LACK_SOME_RESOURCES_ERROR.getReturnCodeString());
                        urlsStrSb.append("\",");
                        urlsStrSb.append("\"messsage\":\"");
                        urlsStrSb.append(ReturnCodes.escapeString(ReturnCodes.LACK_SOME_RESOURCES_ERROR.getReasonPhrase()));
                        urlsStrSb.append("\",");
                        urlsStrSb.append("\"data\":[");
                        urlsStrSb.append("\"");
                        urlsStrSb.append(ReturnCodes.escapeString(InitialDownloadResponse.getBaseUrl(httpRequest.getUrl())));
                        urlsStrSb.append("\"");
                        urlsStrSb.append("],");
                        urlsStrSb.append("\"detail\":\"urlWebViewIntentClass == null\"");
                        urlsStrSb.append("}");
                        return urlsStrSb.toString();
                    }

                    // A missing application context is only logged here, before the Intent is
                    // built.
                    Context globalApplicationContext = AppContextHelper.getGlobalApplicationContext();

                    if (globalApplicationContext == null){
                        LOGGER.warn(TAG+".send: globalApplicationContext="+globalApplicationContext+
                                " dosHttpRequest="+dosHttpRequest);
                        OnlineLogger.logError(TAG+".send: globalApplicationContext="+globalApplicationContext+
                                " dosHttpRequest="+dosHttpRequest);
                    }

                    Intent newIntent = new Intent(AppContextHelper.getGlobalApplicationContext(),
                            activityClazz);
                    // The activity receives this single request's JSON under "dosHttpRequestList";
                    // the list path stores a JSON array under the same key.
                    newIntent.putExtra("dosHttpRequestList",
                            dosHttpRequest.toJsonString());

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(TAG + ".send: requestType=" +
                                HttpRequestType.URL_WEB_VIEW.getRequestType() +
                                " url=" + urlNoQueryStr);
                    }
                    //
                    // When startActivity outside Activity,
                    // You must set Intent flag FLAG_ACTIVITY_NEW_TASK.
                    //
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    globalApplicationContext.startActivity(newIntent);

                    // Answers with the same code 1000200 JSON as URL_ONLY once the activity has
                    // been started, so the caller gets the URL back.
                    StringBuilder urlsStrSb = new StringBuilder(1000);
                    urlsStrSb.append("{\"code\":\"");
                    urlsStrSb.append(ReturnCodes.CODE_1000200.getReturnCodeString());
                    urlsStrSb.append("\",");
                    urlsStrSb.append("\"messsage\":\"");
                    urlsStrSb.append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase()));
                    urlsStrSb.append("\",");
                    urlsStrSb.append("\"data\":[");
                    urlsStrSb.append("\"");
                    urlsStrSb.append(ReturnCodes.escapeString(InitialDownloadResponse.getBaseUrl(httpRequest.getUrl())));
                    urlsStrSb.append("\"");
                    urlsStrSb.append("]}");
                    return urlsStrSb.toString();
                } else {
                    // Extra headers for the service URL are applied with setHeader, so a header of
                    // the same name already set by RequestBuilder is replaced.
                    Map<String, String> headersMap = DiagnosticOnlineUtil.createRequestHeaderMap(
                            fullurlPath, null, true);
                    if (headersMap != null && !headersMap.isEmpty()) {
                        Set<Map.Entry<String, String>> headersEntrySet = headersMap.entrySet();
                        for (Map.Entry<String, String> headersEntry : headersEntrySet) {
                            httpRequest.setHeader(headersEntry.getKey(), headersEntry.getValue());
                        }
                    }
                    // A thrown exception from sendHttpRequest reaches the catch below and is
                    // converted, so this method still returns a string.
                    HttpResponse httpResponse = sendHttpRequest(httpRequest);
                    return ResponseConverter.convertResponse(httpResponse);
                }
            }
        } catch (Throwable e) {
            LOGGER.logError(TAG + ".send: dosHttpRequest=" + dosHttpRequest, e);
            OnlineLogger.logError(TAG + ".send: serviceCode=" + serviceCode + " bizCode=" + bizCode + " serviceVersion=" + serviceVersion +
                    " Throwable: " + LogFormatter.throwableToString(e));
            return ResponseConverter.convertException(e);
        }
    }

    /**
     * Handles a request list; a single request goes to sendDosHttpRequest and may be of any type,
     * while two or more must all be URL_ONLY or all URL_WEB_VIEW.
     */
    public static String sendDosHttpRequestList(List<DosHttpRequest> dosHttpRequestList) {
        // A null list gives size -1 and an empty list 0; both answer PARAMETER_ERROR with that
        // size.
        int dosHttpRequestListSize = dosHttpRequestList == null ? -1 : dosHttpRequestList.size();
        if (dosHttpRequestListSize <= 0) {
            return ReturnCodes.PARAMETER_ERROR.formatMessage("dosHttpRequestListSize=" + dosHttpRequestListSize);
        } else if (dosHttpRequestListSize == 1) {
            return sendDosHttpRequest(dosHttpRequestList.get(0));
        }
        try {
            // Mixed lists, or lists of ordinary requests, are refused with
            // UNSUPPORTED_OPERATION_ERROR before any request is built.
            if (!DosRequestParser.allUrlOnly(dosHttpRequestList) && !DosRequestParser.allUrlWebView(dosHttpRequestList)) {
                return ReturnCodes.UNSUPPORTED_OPERATION_ERROR.formatMessage("dosHttpRequestListSize=" + dosHttpRequestListSize +
                        " When dosHttpRequestListSize>=2. requestType must all are the same: " +
                        HttpRequestType.URL_ONLY.getRequestType() + " Or " +
                        HttpRequestType.URL_WEB_VIEW.getRequestType());
            }
            // Every request is built first; a null entry or a missing required sign key aborts the
            // whole batch before any URL is returned or activity started.
            List<HttpRequest> httpRequestList = new ArrayList<>();
            int httpConnectTimeout = DiagnosticOnlineUtil.getHttpConnectTimeout();
            int httpReadTimeout = DiagnosticOnlineUtil.getHttpReadTimeout();
            String vciSn = DeviceIdManager.getVciSn();
            String packageName = AppContextHelper.getApplicationId(); //java app packageName
            String appVersionName = AppContextHelper.getApplicationVersionName(); //app version name;
            // The timeouts, device and app values read above are shared by every request in the
            // batch.
            for (int i = 0; i < dosHttpRequestListSize; i++) {
                DosHttpRequest dosHttpRequest = dosHttpRequestList.get(i);
                if (dosHttpRequest == null) {
                    return ReturnCodes.PARAMETER_ERROR.formatMessage("dosHttpRequest=null");
                }

                String serviceCode = dosHttpRequest.getServiceCode();
                String fullurlPath = null;
                if (!DiagnosticOnlineConfig.isBlank(serviceCode)) {
                    fullurlPath = DiagnosticOnlineUtil.getProtocolDomainPort(
                            serviceCode,
                            dosHttpRequest.getBizCode(),
                            dosHttpRequest.getServiceVersion());
                }

                KeyValue<String, String> accessIdAndSignKey =
                        getAccessIdAndSignKey(dosHttpRequest);
                if (DiagnosticOnlineConfig.isBlankOrNull(accessIdAndSignKey.getValue())) {
                    if (StringUtil.isTrue(dosHttpRequest.getSpecificExtras().get("needToSignUrl"))) {
                        return ReturnCodes.MISSING_SIGN_KEY_ERROR.formatMessage("Url signKey is blank");
                    }
                }

                HttpRequest httpRequest = RequestBuilder.buildRequest(dosHttpRequest,
                        accessIdAndSignKey.getValue(), true, fullurlPath, vciSn,
                        accessIdAndSignKey.getKey(), packageName, appVersionName,
                        httpConnectTimeout, httpReadTimeout);

                httpRequestList.add(httpRequest);
            }

            int httpRequestListSize = httpRequestList.size();

            // The type of the first request decides the branch, which is valid because all entries
            // were checked to share one type.
            if (HttpRequestType.URL_ONLY.getRequestType().equalsIgnoreCase(dosHttpRequestList.get(0).getRequestType())) {
                StringBuilder datasSb = new StringBuilder(1000);
                datasSb.append("{\"code\":\"");
                datasSb.append(ReturnCodes.CODE_1000200.getReturnCodeString());
                datasSb.append("\",");
                datasSb.append("\"messsage\":\"");
                datasSb.append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase()));
                datasSb.append("\",");
                datasSb.append("\"data\":[");

                // Commas go before every entry but the first, so two requests give a data array of
                // two quoted URLs without query strings, in list order.
                for (int j = 0; j < httpRequestListSize; j++) {
                    HttpRequest httpRequest = httpRequestList.get(j);
                    if (j >= 1) {
                        datasSb.append(",");
                    }
                    datasSb.append("\"");
                    datasSb.append(ReturnCodes.escapeString(InitialDownloadResponse.getBaseUrl(httpRequest.getUrl())));
                    datasSb.append("\"");
                }
                datasSb.append("]}");
                return datasSb.toString();
            } else {
                // The WebView branch builds the same URL array as URL_ONLY and also serialises
                // every request into one JSON array for the activity.
                StringBuilder datasSb = new StringBuilder(2000);
                datasSb.append("{\"code\":\"");
                datasSb.append(ReturnCodes.CODE_1000200.getReturnCodeString());
                datasSb.append("\",");
                datasSb.append("\"messsage\":\"");
                datasSb.append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase()));
                datasSb.append("\",");
                datasSb.append("\"data\":[");
                for (int j = 0; j < httpRequestListSize; j++) {
                    HttpRequest httpRequest = httpRequestList.get(j);
                    if (j >= 1) {
                        datasSb.append(",");
                    }
                    datasSb.append("\"");
                    datasSb.append(ReturnCodes.escapeString(InitialDownloadResponse.getBaseUrl(httpRequest.getUrl())));
                    datasSb.append("\"");
                }
                datasSb.append("]}");
                StringBuilder dosHttpRequestListSb = new StringBuilder(1000);
                dosHttpRequestListSb.append("[");
                for (int j = 0; j < dosHttpRequestListSize; j++) {
                    DosHttpRequest dosHttpRequest = dosHttpRequestList.get(j);
                    if (j >= 1) {
                        dosHttpRequestListSb.append(",");
                    }
                    dosHttpRequestListSb.append(dosHttpRequest.toJsonString());
                }
                dosHttpRequestListSb.append("]");

                //function: Open WebView for requestType=urlWebView
                String dosHttpRequestListJsonStr = dosHttpRequestListSb.toString();
                // The activity class comes from the first request's extras, so a
                // urlWebViewIntentClass set on later requests has no effect here.
                Class<?> activityClazz = getUrlWebViewIntentClass(dosHttpRequestList.get(0));
                Context globalApplicationContext = AppContextHelper.getGlobalApplicationContext();

                if (globalApplicationContext == null){
                    LOGGER.warn(TAG+".send: globalApplicationContext="+globalApplicationContext+
                            " requestType="+HttpRequestType.URL_WEB_VIEW.getRequestType()+
                            " dosHttpRequestList="+dosHttpRequestList);
                    OnlineLogger.logError(TAG+".send: globalApplicationContext="+globalApplicationContext+
                            " requestType="+HttpRequestType.URL_WEB_VIEW.getRequestType()+
                            " dosHttpRequestList="+dosHttpRequestList);
                }

                // One activity is started for the whole batch, receiving all requests under the
                // "dosHttpRequestList" extra.
                Intent newIntent = new Intent(globalApplicationContext, activityClazz);
                newIntent.putExtra("dosHttpRequestList",
                        dosHttpRequestListJsonStr);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(TAG + ".send: requestType=" +
                            HttpRequestType.URL_WEB_VIEW.getRequestType() +
                            " dosHttpRequestListJsonStr=" + dosHttpRequestListJsonStr);
                }
                //
                // When startActivity outside Activity,
                // You must set Intent flag FLAG_ACTIVITY_NEW_TASK.
                //
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                globalApplicationContext.startActivity(newIntent);

                // The caller gets the URL array once the activity has been started.
                return datasSb.toString();
            }
        } catch (Throwable e) {
            // Any failure while building or launching is logged and converted into a response
            // string.
            LOGGER.error(TAG + ".send: dosHttpRequestList=" + dosHttpRequestList, e);
            OnlineLogger.logError(TAG + ".send: dosHttpRequestListSize=" + dosHttpRequestListSize +
                    " Throwable: " + LogFormatter.throwableToString(e));
            return ResponseConverter.convertException(e);
        }
    }

    /**
     * Parses the buffer, runs before-send hooks on each request, sends the list, then runs
     * after-send hooks that may replace the response. Hook classes are named in the extras
     * "xdosHttpBeforeSendClassNames" and "xdosHttpAfterSendClassNames" as comma-separated lists
     * and are created by reflection on every call.
     */
    public static String send(String dosHttpRequestBufferStr) {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(TAG + ".send: dosHttpRequestBufferStr=" + dosHttpRequestBufferStr);
            }

            List<DosHttpRequest> dosHttpRequestList = DosRequestParser.parseRequestList(dosHttpRequestBufferStr);
            Map<String, String> extras;
            String dosHttpBeforeSendClassNames;
            String dosHttpAfterSendClassNames;
            String beforeClassName;
            String afterClassName;
            // A null parsed list gives -1 so both hook loops skip, and sendDosHttpRequestList then
            // answers PARAMETER_ERROR.
            int dosHttpRequestListSize = dosHttpRequestList == null ? -1 : dosHttpRequestList.size();
            int i;
            for (i = 0; i < dosHttpRequestListSize; i++) {
                DosHttpRequest dosHttpRequest = dosHttpRequestList.get(i);
                // A null request gets an empty map so it is skipped here; the send step later
                // reports it as a parameter error.
                extras = dosHttpRequest == null ? Collections.<String, String>emptyMap() : dosHttpRequest.getSpecificExtras();

                if (extras == null || DiagnosticOnlineConfig.isBlankOrNull(extras.get("xdosHttpBeforeSendClassNames"))) {
                    continue;
                }

                dosHttpBeforeSendClassNames = extras.get("xdosHttpBeforeSendClassNames");
                dosHttpBeforeSendClassNames = StringUtil.trimToEmpty(dosHttpBeforeSendClassNames);
                // Names are split on commas and trimmed one by one, so "a.B, c.D" runs a.B then
                // c.D, and empty entries such as in "a.B,,c.D" are skipped.
                String[] dosHttpBeforeSendClassNameArr = dosHttpBeforeSendClassNames.split(",");
                int dosHttpBeforeSendClassNameArrLength =
                        (dosHttpBeforeSendClassNameArr == null ? -1 : dosHttpBeforeSendClassNameArr.length);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(TAG + ".send: " +
                            "dosHttpBeforeSendClassNames" + "=" +
                            dosHttpBeforeSendClassNames +
                            " " +
                            "dosHttpBeforeSendClassNameArrLength" +
                            "=" +
                            dosHttpBeforeSendClassNameArrLength);
                }
                for (int j = 0; j < dosHttpBeforeSendClassNameArrLength; j++) {
                    beforeClassName = dosHttpBeforeSendClassNameArr[j];
                    beforeClassName = StringUtil.trimToEmpty(beforeClassName);
                    if (DiagnosticOnlineConfig.isBlankOrNull(beforeClassName)) {
                        continue;
                    }
                    try {
                        // Each hook is a fresh instance and may change the request before it is
                        // sent; a hook that fails to load or throws is logged and the remaining
                        // hooks still run.
                        DosHttpBeforeSend dosHttpBeforeSend =
                                (DosHttpBeforeSend) ReflectionUtil.newInstance(beforeClassName);
                        dosHttpBeforeSend.beforeSend(dosHttpRequest);
                    } catch (Throwable e) {
                        LOGGER.logError(TAG + ".send: " +
                                "dosHttpBeforeSendClassNameArr" + "[" + j +
                                "]=" + beforeClassName, e);
                        OnlineLogger.logError(TAG + ".send: " +
                                "dosHttpBeforeSendClassNameArr" + "[" + j +
                                "]=" + beforeClassName + " Throwable: " + LogFormatter.throwableToString(e));
                    }
                }
            }
            // Sending happens only after every request's before-send hooks have run.
            String responseStr = sendDosHttpRequestList(dosHttpRequestList);
            // After-send hooks run in request order and then name order, each receiving the
            // response returned by the previous hook.
            for (i = 0; i < dosHttpRequestListSize; i++) {
                DosHttpRequest dosHttpRequest = dosHttpRequestList.get(i);
                extras = dosHttpRequest == null ? Collections.<String, String>emptyMap() : dosHttpRequest.getSpecificExtras();
                if (extras == null || DiagnosticOnlineConfig.isBlankOrNull(extras.get("xdosHttpAfterSendClassNames"))) {
                    continue;
                }
                dosHttpAfterSendClassNames = extras.get("xdosHttpAfterSendClassNames");
                dosHttpAfterSendClassNames = StringUtil.trimToEmpty(dosHttpAfterSendClassNames);
                String[] dosHttpAfterSendClassNameArr = dosHttpAfterSendClassNames.split(",");
                int dosHttpAfterSendClassNameArrLength =
                        (dosHttpAfterSendClassNameArr == null ? -1 : dosHttpAfterSendClassNameArr.length);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(TAG + ".send: " +
                            "dosHttpAfterSendClassNames" + "=" +
                            dosHttpAfterSendClassNames + " " +
                            "dosHttpAfterSendClassNameArrLength" + "=" +
                            dosHttpAfterSendClassNameArrLength);
                }
                for (int j = 0; j < dosHttpAfterSendClassNameArrLength; j++) {
                    afterClassName = dosHttpAfterSendClassNameArr[j];
                    afterClassName = StringUtil.trimToEmpty(afterClassName);
                    if (DiagnosticOnlineConfig.isBlankOrNull(afterClassName)) {
                        continue;
                    }
                    try {
                        DosHttpAfterSend dosHttpAfterSend =
                                (DosHttpAfterSend) ReflectionUtil.newInstance(afterClassName);
                        // A hook that throws leaves responseStr as it was, so the next hook sees
                        // the last successful result.
                        responseStr = dosHttpAfterSend.afterSend(dosHttpRequest, responseStr);
                    } catch (Throwable e) {
                        LOGGER.logError(TAG + ".send: " +
                                "dosHttpAfterSendClassNameArr" + "[" + j +
                                "]=" + afterClassName, e);
                        OnlineLogger.logError(TAG + ".send: " +
                                "dosHttpAfterSendClassNameArr" + "[" + j +
                                "]=" + afterClassName + " Throwable: " + LogFormatter.throwableToString(e));
                    }
                }
            }
            return responseStr;
        } catch (Throwable e) {
            // Parsing or hook loop failures are logged with the buffer length and turned into a
            // response string, so this entry point returns errors rather than throwing them.
            LOGGER.logError(TAG + ".send: dosHttpRequestBufferStr=" + dosHttpRequestBufferStr, e);
            OnlineLogger.logError(TAG + ".send: dosHttpRequestBufferStrLength=" +
                    (dosHttpRequestBufferStr == null ? -1 : dosHttpRequestBufferStr.length()) +
                    " Throwable: " + LogFormatter.throwableToString(e));
            return ResponseConverter.convertException(e);
        }
    }
}
