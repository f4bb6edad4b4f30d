package app.lib.http;

import base.core.http.HttpUtil;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Answer of an {@link HttpRequest}: status, headers and the body in the form named by returnType.
 */
public class HttpResponse {
    private final int httpStatusCode;
    private String returnType;
    private Object returnValue;
    private Map<String, List<String>> responseHeaders;
    private String contentEncoding;
    private long contentLengthLong = -1;
    private HttpURLConnection httpConnection;

    public HttpResponse(int httpStatusCode, String returnType) {
        this.httpStatusCode = httpStatusCode;
        this.returnType = returnType;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /** The first value of a response header, its name matched ignoring case; null when absent. */
    public String getFlatResponseHeaderValue(String name) {
        return HttpUtil.getFirstValue(HttpUtil.getHeaderValues(responseHeaders, name));
    }

    public String getContentType() {
        return getFlatResponseHeaderValue("Content-Type");
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public long getContentLengthLong() {
        return contentLengthLong;
    }

    public void setContentLengthLong(long contentLengthLong) {
        this.contentLengthLong = contentLengthLong;
    }

    /** The open connection of a response handed back as a stream; its reader disconnects it. */
    public HttpURLConnection getHttpConnection() {
        return httpConnection;
    }

    public void setHttpConnection(HttpURLConnection httpConnection) {
        this.httpConnection = httpConnection;
    }

    @Override
    public String toString() {
        return "HttpResponse[httpStatusCode=" + httpStatusCode + " returnType=" + returnType + " returnValue=" + returnValue + "]";
    }
}
