/*
 * Adds a sign to an outgoing request's URL. The URL is rebuilt only when the request asks for a
 * sign, carries no sign parameter yet, targets a host in the trusted list, and a non-empty token
 * is present; in every other case the request is left as it was.
 */
package common.core.http;

import app.client.url.UrlBuilder;
import app.http.AppContextHelper;
import app.http.DeviceIdManager;
import app.http.DiagnosticOnlineUtil;
import app.lib.http.HttpRequest;
import common.core.util.InitialDownloadResponse;

/**
 * Signs, with the user's access id and token, a request to a trusted Diagnostic Online host whose
 * URL is not signed yet.
 */
public class RequestSigner {
    public static void sign(HttpRequest httpRequest) {
        String url = httpRequest.getUrl();
        // Checking both "?sign=" and "&sign=" keeps an already signed URL from being signed twice.
        if (!httpRequest.isSignRequired() || url == null || url.contains("?sign=") || url.contains("&sign=")) {
            return;
        }
        String host = InitialDownloadResponse.getHost(url);
        if (host == null || !HostMatcher.matches(host, DiagnosticOnlineUtil.getTrustHosts())) {
            return;
        }
        String signKey = DeviceIdManager.getCcToken();
        if (signKey == null || signKey.isEmpty()) {
            return;
        }
        httpRequest.setUrl(UrlBuilder.buildTraditionalUrl(signKey, InitialDownloadResponse.getBaseUrl(url),
                null, null, null, InitialDownloadResponse.getQuery(url), DeviceIdManager.getVciSn(),
                DeviceIdManager.getCc(), AppContextHelper.getApplicationId(),
                AppContextHelper.getApplicationVersionName(), null, null, null, 0L, null));
    }
}
