/*
 * Turns a DosHttpRequest plus signing, timeout and connection settings into an HttpRequest ready
 * to send. buildRequest delegates to buildRequestFull with no explicit proxy, SSL, hostname
 * verifier or local address, so those come only from the request's specific extras.
 * buildRequestFull first validates through checkRequiredParams. It then builds the URL along one
 * of three paths: restful, traditional, or an absolute URL used as given. Next it fills headers,
 * Content-Type, method, timeouts and body, and finally resolves each connection override by
 * preferring the argument and falling back to an extras key.
 */
package app.http;

import base.core.model.FormItem;
import common.core.model.KeyValue;
import base.core.log.DiagnosticConfig;
import app.log.core.Logger;
import base.core.http.ContentType;
import base.core.http.FormItemType;
import base.core.http.HeaderNameType;
import online.sdk.model.DosHttpRequest;
import base.core.http.HttpMethod;
import app.lib.http.HttpRequest;
import base.core.http.HttpUtil;
import base.core.http.ProxyInfo;
import base.core.util.InetAddressUtil;
import base.core.util.ProcessBean;
import common.lib.util.RandomStringUtil;
import base.core.util.ReflectionUtil;
import base.core.util.StringUtil;

import app.client.url.UrlBuilder;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingFormatArgumentException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 报文构造工具. <br/>
 * 
 */
public class RequestBuilder {
    /**
     * Short prefix put in front of the debug and error messages logged while proxy, SSL and local
     * address overrides are resolved.
     */
    public static final String TAG = "g";
    public static final Logger LOG = DiagnosticConfig.getLogger(RequestBuilder.class);

    /**
     * Validation runs only for relative paths; when the path contains "://" it is taken as a
     * complete URL and the service and biz codes may be absent. Otherwise an empty serviceCode is
     * reported before an empty bizCode, so a request missing both fails with the serviceCode
     * message.
     */
    public static void checkRequiredParams(DosHttpRequest param) {
        // nullToEmpty makes a missing path behave like an empty one, and an empty path then
        // requires both codes.
        String path = StringUtil.nullToEmpty(param.getUrlRelativePath());
        // 根路径串中包含有 :// 时才不做判断
        if (path.indexOf("://") <= -1) {
            if (StringUtil.isEmpty(param.getServiceCode())) {
                throw new MissingFormatArgumentException("serviceCode is missing");
            }
            if (StringUtil.isEmpty(param.getBizCode())) {
                throw new MissingFormatArgumentException("bizCode is missing");
            }
        }
    }

    /**
     * Reads the "xdosHeaderNameType" extra and maps it to a HeaderNameType, passing ORIGINAL as
     * the fallback; a null extras map becomes a null lookup value instead of being dereferenced.
     */
    public static HeaderNameType parseHeaderNameType(final Map<String, String> specificExtras) {
        return HeaderNameType.toHttpHeaderNameTypeEnum(specificExtras == null ? null : specificExtras.get("xdosHeaderNameType"),
                HeaderNameType.ORIGINAL);
    }

    /**
     * 构造http request.
     * 
     * @param requestParams
     *            请求数据.
     * @param appCode
     *            业务编码.
     * @param isRestful
     *            是否使用 restful 接口.
     * @param envCode
     *            所属环境编码
     * @param secretKey
     * @param ua
     *            短请求签名信息.
     * @param timestamp
     *            时间戳.
     * @param signPassword
     *            签名密码.
     * @param specificTimeoutMs
     *            http请求超时.
     * @param specificSoTimeoutMs
     *            http读超时.
     * @return http请求报文.
     */
    public static HttpRequest buildRequest(final DosHttpRequest requestParams,
                                           final String appCode,
                                           final boolean isRestful,
                                           final String envCode,
                                           final String secretKey,
                                           final String ua,
                                           final String timestamp,
                                           final String signPassword,
                                           final int specificTimeoutMs,
                                           final int specificSoTimeoutMs) {

        // The five trailing nulls leave proxy, SSL context, socket factory, hostname verifier and
        // local address to be looked up from the request's specific extras inside
        // buildRequestFull.
        return buildRequestFull(requestParams,
                                appCode,
                                isRestful,
                                envCode,
                                secretKey,
                                ua,
                                timestamp,
                                signPassword,
                                specificTimeoutMs,
                                specificSoTimeoutMs,
                                null,
                                null,
                                null,
                                null,
                                null);
    }

    /**
     * 构造http request.
     * 
     * @param requestParams
     *            请求数据.
     * @param appCode
     *            业务编码.
     * @param isRestful
     *            是否使用 restful 接口.
     * @param envCode
     *            所属环境编码.
     * @param secretKey
     *            密钥.
     * @param ua
     *            短请求签名信息.
     * @param timestamp
     *            时间戳.
     * @param signPassword
     *            签名密码.
     * @param specificTimeoutMs
     *            http请求超时.
     * @param specificSoTimeoutMs
     *            http读超时.
     * @param httpCredentials
     *            代理信息.
     * @param sslSocketFactory
     *            SSL socket工厂.
     * @param sslContext
     *            tmpSSL context.
     * @param hostNameVerifier
     *            主机名验证.
     * @param localInetAddress
     *            指定出口IP.
     * @return http请求报文.
     */
    public static HttpRequest buildRequestFull(final DosHttpRequest requestParams,
                                               final String appCode,
                                               final boolean isRestful,
                                               final String envCode,
                                               final String secretKey,
                                               final String ua,
                                               final String timestamp,
                                               final String signPassword,
                                               final int specificTimeoutMs,
                                               final int specificSoTimeoutMs,
                                               ProxyInfo httpCredentials,
                                               SSLSocketFactory sslSocketFactory,
                                               SSLContext sslContext,
                                               HostnameVerifier hostNameVerifier,
                                               InetAddress localInetAddress) {
        // A null request yields null rather than an exception, so callers must check the result.
        if (requestParams == null) {
            return null;
        }
        // Validation comes first, so a relative path without serviceCode or bizCode throws before
        // any URL is built or logged.
        checkRequiredParams(requestParams);
        // URL signing defaults to on: with no extras map the literal "true" is parsed, and with a
        // map the "xdosNeedToSignUrl" value is parsed with true as the fallback. When the result
        // is false, appCode is passed as null to whichever URL builder runs below.
        boolean tmpNeedToSignUrl = StringUtil.toBoolean(requestParams.getSpecificExtras() == null ? "true" : requestParams.getSpecificExtras().get("xdosNeedToSignUrl"), true);
        // 转换成 HTTP 请求报文.
        HttpRequest httpRequest = new HttpRequest();
        String tmpPath = StringUtil.nullToEmpty(requestParams.getUrlRelativePath());
        // Restful mode needs both the flag and an empty relative path; for example isRestful true
        // with path "/x" still gives "traditional", and so does isRestful false with an empty
        // path.
        String tmpIsRestful = (StringUtil.isEmpty(tmpPath) && isRestful) ? "restful" : "traditional";
        String tmpDiagnosticCode = requestParams.getDiagnosticCode();
        String tmpDiagnosticSoftCodes = requestParams.getDiagnosticSoftCodes();
        String tmpDoceanVersion = requestParams.getDoceanVersion();
        String tmpIdType = requestParams.getIdType();
        // Only restful URLs get placeholder values for blank soft codes, version and id type; the
        // traditional builder receives these fields exactly as the request carries them.
        if ("restful".equalsIgnoreCase(tmpIsRestful)) {
            if (StringUtil.isEmpty(tmpDiagnosticSoftCodes)) {
                tmpDiagnosticSoftCodes = "diagnosticSoftCodes";
            }
            if (StringUtil.isEmpty(tmpDoceanVersion)) {
                tmpDoceanVersion = "V00.00";
            }
            if (StringUtil.isEmpty(tmpIdType)) {
                tmpIdType = "vin";
            }
        }
        List<KeyValue<String, String>> tmpUrlParamList = requestParams.getUrlParamList();
        // The serial number is parsed to a long with 0 as the fallback and passed, with the extra
        // URL parameters, to whichever builder is chosen.
        if ("restful".equalsIgnoreCase(tmpIsRestful)) {
            tmpPath = UrlBuilder.buildRestfulUrl(tmpNeedToSignUrl ? appCode : null,
                    envCode,
                    tmpDiagnosticCode,
                    requestParams.getServiceCode(),
                    requestParams.getBizCode(),
                    requestParams.getServiceVersion(),
                    secretKey,
                    ua,
                    timestamp,
                    signPassword,
                    tmpDiagnosticSoftCodes,
                    tmpDoceanVersion,
                    tmpIdType,
                    RandomStringUtil.toLong(requestParams.getSerialNo(), 0L),
                    tmpUrlParamList);
        } else if (tmpPath.indexOf("://") <= -1) {
            // Traditional URLs apply only to relative paths; a path already holding "://" skips
            // both branches and is used unchanged as the final URL.
            StringBuilder path = new StringBuilder(100);
            // The prefix is added only when serviceCode, bizCode and serviceVersion are all set;
            // for example S, B and 1.0 give "DiagnosticOnline/S/B/1.0/", while a missing version
            // leaves the prefix empty and the relative path stands alone.
            if (!StringUtil.isEmpty(requestParams.getServiceCode()) && !StringUtil.isEmpty(requestParams.getBizCode()) && !StringUtil.isEmpty(requestParams.getServiceVersion())) {
                path.append("DiagnosticOnline");
                path.append("/").append(requestParams.getServiceCode());
                path.append("/").append(requestParams.getBizCode());
                path.append("/").append(requestParams.getServiceVersion());
                path.append("/");
            }
            if (!StringUtil.isEmpty(tmpPath)) {
                // Leading slashes are stripped so that joining with the prefix's trailing slash
                // leaves a single separator: "//foo" becomes "foo", and the URI becomes
                // "DiagnosticOnline/S/B/1.0/foo".
                while (tmpPath.startsWith("/")) {
                    tmpPath = tmpPath.substring(1);
                }
            }
            String tmpUri = path.append(tmpPath).toString();
            // The joined URI is passed through ProcessBean.normalize before it reaches the
            // traditional builder, so the normalized form is what gets signed.
            tmpUri = ProcessBean.normalize(tmpUri);
            tmpPath = UrlBuilder.buildTraditionalUrl(tmpNeedToSignUrl ? appCode : null,
                    envCode,
                    requestParams.getServiceCode(),
                    requestParams.getBizCode(),
                    requestParams.getServiceVersion(),
                    tmpUri,
                    secretKey,
                    ua,
                    timestamp,
                    signPassword,
                    tmpDiagnosticSoftCodes,
                    tmpDoceanVersion,
                    tmpIdType,
                    RandomStringUtil.toLong(requestParams.getSerialNo(), 0L),
                    tmpUrlParamList);
        }
        // The final URL, whether signed or absolute, is logged at info level before it is stored
        // on the request.
        if (LOG.isInfoEnabled()) {
            LOG.info("url=" + tmpPath);
        }
        httpRequest.setUrl(tmpPath);
        httpRequest.setHeaderNameType(parseHeaderNameType(requestParams.getSpecificExtras()).getHeaderNameType());
        // A fresh map seeded with the caller's headers; the Content-Type entry put below changes
        // the value under that key in this map.
        Map<String, List<String>> tmpHeaders = new HashMap<String, List<String>>(20);
        // 请求头中的参数.
        if (requestParams.getHeaders() != null && !requestParams.getHeaders().isEmpty()) {
            tmpHeaders.putAll(requestParams.getHeaders());
        }
        FormItem tmpRequestBodyItem = requestParams.getRequestBody();
        List<FormItem> tmpPostBodyList = requestParams.getFormItems();
        // Only the body item's value is used to decide on doOutput further down; the FormItem
        // itself is what gets set on the request later.
        Object tmpRequestBody = (tmpRequestBodyItem == null) ? null : tmpRequestBodyItem.getValue();
        // 如果存在文件则重置请求类型为 multipart.
        if (tmpPostBodyList != null && !tmpPostBodyList.isEmpty()) {
            // Content-Type is adjusted only when form items exist; a request with just a body
            // keeps the caller's headers as they are.
            boolean tmpWithFile = false;
            // A form item counts as a file when its type matches FILE ignoring case and its value
            // is either a non-empty String or a File; the first match ends the scan.
            for (FormItem formItem : tmpPostBodyList) {
                if ((formItem != null)
                        && (FormItemType.FILE.getHttpFormItemType().equalsIgnoreCase(formItem.getType()))
                        && (formItem.getValue() != null)
                        && (((formItem.getValue() instanceof String) && !StringUtil.isEmpty((String) formItem.getValue())) || (formItem.getValue() instanceof File))) {
                    tmpWithFile = true;
                    break;
                }
            }
            List<String> contentTypeValues = HttpUtil.getHeaderValues(requestParams.getHeaders(), "Content-Type");
            String contentType = HttpUtil.getFirstValue(contentTypeValues);
            // With a file present the content type is forced to the multipart MIME unless it
            // already equals it ignoring case, and any other values under that header are dropped.
            if (tmpWithFile) {
                if (!ContentType.MULTIPART.getMime().equalsIgnoreCase(contentType)) {
                    contentType = ContentType.MULTIPART.getMime();
                    if (contentTypeValues == null) {
                        contentTypeValues = new ArrayList<String>();
                    } else {
                        contentTypeValues.clear();
                    }
                    contentTypeValues.add(contentType);
                    tmpHeaders.put("Content-Type", contentTypeValues);
                }
            } else {
                // Without a file, an existing Content-Type is kept and only a missing or empty one
                // is set to the application MIME.
                if (StringUtil.isEmpty(contentType)) {
                    contentType = ContentType.APPLICATION.getMime();
                    if (contentTypeValues == null) {
                        contentTypeValues = new ArrayList<String>();
                    } else {
                        contentTypeValues.clear();
                    }
                    contentTypeValues.add(contentType);
                    tmpHeaders.put("Content-Type", contentTypeValues);
                }
            }
        }

        String httpMethod = requestParams.getHttpMethod();
        httpRequest.setHeaders(tmpHeaders);
        httpRequest.setRequestMethod(httpMethod);
        // Only positive timeouts are applied; zero or a negative value leaves the HttpRequest's
        // own default in place.
        if (specificTimeoutMs > 0) {
            httpRequest.setConnectTimeout(specificTimeoutMs);
        }
        if (specificSoTimeoutMs > 0) {
            httpRequest.setReadTimeout(specificSoTimeoutMs);
        }
        // Input is always enabled; output depends on the method and body checks below.
        httpRequest.setDoInput(true);

        // 仅在 GET 或存在请求体时设置, 其余情况保持默认值.
        if (HttpMethod.GET.getName().equalsIgnoreCase(httpMethod)) {
            // GET never writes a body; other methods enable output only when there is a body value
            // or a non-empty form item list, and otherwise the default is left untouched.
            httpRequest.setDoOutput(false);
        } else if ((tmpRequestBody != null) || (requestParams.getFormItems() != null && !tmpPostBodyList.isEmpty())) {
            httpRequest.setDoOutput(true);
        }

        httpRequest.setContentEncoding(requestParams.getContentEncoding());
        httpRequest.setParameters(requestParams.getParameters());
        httpRequest.setHeaders(tmpHeaders);
        httpRequest.setRequestBody(requestParams.getRequestBody());
        httpRequest.setPostBodyList(tmpPostBodyList);
        httpRequest.setExpectReturnType(requestParams.getReturnType());
        httpRequest.setReturnFilePath(requestParams.getReturnFilePath());

        // A null extras map is replaced by an empty one so that the lookups below simply return
        // null.
        Map<String, String> specificExtras = requestParams.getSpecificExtras() == null ? new HashMap<String, String>() : requestParams.getSpecificExtras();
        // Each connection setting from here on follows one rule: an explicit argument wins, and
        // the matching extras key is consulted only when that argument is null.
        if (httpCredentials == null) {
            String xdosHttpProxyType = specificExtras.get("xdosHttpProxyType");
            String xdosHttpProxyHost = specificExtras.get("xdosHttpProxyHost");
            // A missing or unparsable port becomes -1, which fails the range check below, so no
            // proxy is set.
            int xdosHttpProxyPort = RandomStringUtil.toInt(specificExtras.get("xdosHttpProxyPort"), -1);
            String xdosHttpProxyAuthScheme = specificExtras.get("xdosHttpProxyAuthScheme");
            String xdosHttpProxyUserName = specificExtras.get("xdosHttpProxyUserName");
            String xdosHttpProxyUserPassword = specificExtras.get("xdosHttpProxyUserPassword");
            boolean xdosHttpProxyResolveDnsByProxy = StringUtil.isTrue(specificExtras.get("xdosHttpProxyResolveDnsByProxy"));
            // A proxy is built only with a non-empty type and host and a port from 0 to 65535; for
            // example type HTTP, host h and port 8080 pass, while port 70000 leaves the request
            // without a proxy.
            if (!StringUtil.isEmpty(xdosHttpProxyType) && !StringUtil.isEmpty(xdosHttpProxyHost) && xdosHttpProxyPort >= 0 && xdosHttpProxyPort <= 65535) {
                httpRequest.setProxyInfo(new ProxyInfo(xdosHttpProxyType,
                        xdosHttpProxyHost,
                        xdosHttpProxyPort,
                        xdosHttpProxyAuthScheme,
                        xdosHttpProxyUserName,
                        xdosHttpProxyUserPassword,
                        xdosHttpProxyResolveDnsByProxy));
                // The debug line shows type, host, port and user name, but not the password.
                if (LOG.isDebugEnabled()) {
                    LOG.debug(TAG + ".toHttpRequest: Use" + " BaseProxyInfo: [" + xdosHttpProxyType + " " + xdosHttpProxyHost + ":" + xdosHttpProxyPort + " " + xdosHttpProxyUserName + "]");
                }
            }
        } else {
            httpRequest.setProxyInfo(httpCredentials);
        }
        if (sslContext == null) {
            String xdosHttpSslContextClassName = specificExtras.get("xdosHttpSslContextClassName");
            if (!StringUtil.isEmpty(xdosHttpSslContextClassName)) {
                try {
                    // The class named in the extras is instantiated by reflection and cast; a
                    // missing class, a failed construction or a wrong type is caught below and
                    // logged, and the request is still returned without an SSL context.
                    SSLContext tmpSslContext = (SSLContext) ReflectionUtil.newInstance(xdosHttpSslContextClassName);
                    httpRequest.setSslContext(tmpSslContext);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(TAG + ".toHttpRequest: Use" + " tmpSslContext xdosHttpSslContextClassName=" + xdosHttpSslContextClassName + " tmpSslContext=" + tmpSslContext);
                    }
                } catch (Throwable t) {
                    LOG.logError(TAG + ".toHttpRequest: Throwable tmpSslContext", t);
                }
            }
        } else {
            httpRequest.setSslContext(sslContext);
        }
        // The socket factory follows the same explicit-or-extras rule, and failures are logged and
        // swallowed.
        if (sslSocketFactory == null) {
            String xdosSslSocketFactoryClassName = specificExtras.get("xdosSslSocketFactoryClassName");
            if (!StringUtil.isEmpty(xdosSslSocketFactoryClassName)) {
                try {
                    SSLSocketFactory tmpSslSocketFactory = (SSLSocketFactory) ReflectionUtil.newInstance(xdosSslSocketFactoryClassName);
                    httpRequest.setSslSocketFactory(tmpSslSocketFactory);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(TAG + ".toHttpRequest: Use" + " tmpSslSocketFactory dosSslSocketFactoryClassName=" + xdosSslSocketFactoryClassName + " tmpSslSocketFactory="
                                + tmpSslSocketFactory);
                    }
                } catch (Throwable t) {
                    LOG.logError(TAG + ".toHttpRequest: Throwable tmpSslSocketFactory", t);
                }
            }
        }
        else {
            httpRequest.setSslSocketFactory(sslSocketFactory);
        }
        // The hostname verifier mirrors the SSL steps: explicit argument first, then a class from
        // the extras created by reflection, with any failure only logged.
        if (hostNameVerifier == null) {
            String xdosHttpHostNameVerifierClassName = specificExtras.get("xdosHttpHostNameVerifierClassName");
            if (!StringUtil.isEmpty(xdosHttpHostNameVerifierClassName)) {
                try {
                    HostnameVerifier tmpHostNameVerifier = (HostnameVerifier) ReflectionUtil.newInstance(xdosHttpHostNameVerifierClassName);
                    httpRequest.setHostnameVerifier(tmpHostNameVerifier);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(TAG + ".toHttpRequest: Use" + " tmpHostNameVerifier dosHttpHostNameVerifierClassName=" + xdosHttpHostNameVerifierClassName + " tmpHostNameVerifier="
                                + tmpHostNameVerifier);
                    }
                } catch (Throwable t) {
                    LOG.logError(TAG + ".toHttpRequest: Throwable tmpHostNameVerifier", t);
                }
            }
        }
        else {
            httpRequest.setHostnameVerifier(hostNameVerifier);
        }
        if (localInetAddress == null) {
            String xdosHttpInetAddressIp = specificExtras.get("xdosHttpInetAddressIp");
            // The extras address is used only if isIpAddress accepts it; anything else, including
            // a missing key, leaves the local address unset without logging.
            if (InetAddressUtil.isIpAddress(xdosHttpInetAddressIp)) {
                try {
                    InetAddress tmpLocalAddress = InetAddressUtil.toInetAddress(xdosHttpInetAddressIp);
                    httpRequest.setLocalAddress(tmpLocalAddress);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(TAG + ".toHttpRequest: Use" + " tmpLocalAddress dosHttpInetAddressIp=" + xdosHttpInetAddressIp + " tmpLocalAddress=" + tmpLocalAddress);
                    }
                } catch (Throwable t) {
                    LOG.logError(TAG + ".toHttpRequest: Throwable tmpLocalAddress", t);
                }
            }
        } else {
            httpRequest.setLocalAddress(localInetAddress);
        }
        // The returned request may lack proxy, SSL or local address settings when their extras
        // were absent or failed; no error is raised for those.
        return httpRequest;
    }

}
