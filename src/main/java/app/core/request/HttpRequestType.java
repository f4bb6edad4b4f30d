/*
 * Maps a request-type string to one of five constants by comparing it, ignoring case, with each
 * constant's stored label.
 */
package app.core.request;

/**
 * HttpRequestType
 */
public enum HttpRequestType {
    URL_WEB_VIEW("UrlWebView"), URL_ONLY("UrlOnly"),URL_JAVA("UrlJava"),FORM_POST("FormPost"),BODY_POST("BodyPost");

    private String requestType;

    HttpRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * Scans values() in declaration order and returns null rather than throwing when no label
     * matches, including for null input, because equalsIgnoreCase(null) is false.
     */
    public static HttpRequestType toDosHttpRequestTypeEnum(String requestType) {
        for (HttpRequestType dosHttpRequestType : values()) {
            if (dosHttpRequestType.getRequestType().equalsIgnoreCase(requestType )) {
                return dosHttpRequestType;
            }
        }
        return null;
    }

    public String getRequestType() {
        return requestType;
    }
}
