/*
 * Turns an HttpResponse or a Throwable into a JSON string carrying a return code, a message and,
 * on success, data and the HTTP status. convertResponse treats a 2xx status combined with the
 * default success code as success, and builds the success body according to the declared return
 * type. Any other combination becomes an error body chosen through ReturnCodes lookups.
 * convertException maps a throwable to an HttpReturnCodeInfo through toReturnCodeInfo, then
 * formats it with either a short or a full stack trace. Both convertException and toReturnCodeInfo
 * catch their own failures and fall back to INTERNAL_SERVER_ERROR.
 */
package app.model;

import lib.common.exception.BusinessException;
import app.log.core.Logger;
import base.core.log.DiagnosticConfig;
import app.lib.http.HttpResponse;
import base.core.http.HttpUtil;
import common.core.http.ReturnType;
import app.logutil.LogFormatter;
import app.lib.util.Base64Util;
import app.http.DiagnosticOnlineConfig;
import common.lib.util.RandomStringUtil;
import base.core.util.StringUtil;
import app.lib.util.IoUtil;

import app.http.ReturnCodes;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.MissingFormatArgumentException;

public class ResponseConverter {

    public static Logger log = DiagnosticConfig.getLogger(ResponseConverter.class);

    /**
     * The success branches cast the return value according to the declared return type, so the
     * value's Java type must match that type string.
     */
    public static String convertResponse(HttpResponse httpResponse)  {
        HttpReturnCodeInfo callEngineStatus = null;
        int responseHttpStatusCode;

        // A null response cannot be inspected, so the result is INTERNAL_SERVER_ERROR with the
        // fixed message "httpResponse=null" and no status.
        if(httpResponse == null){
            callEngineStatus =  ReturnCodes.INTERNAL_SERVER_ERROR;
            return callEngineStatus.formatMessage("httpResponse=null");
        }
        responseHttpStatusCode = httpResponse.getHttpStatusCode();
        String httpReturnTypeStr = httpResponse.getReturnType();
        // The business code starts as CODE_1000200's code. A non-blank "code" response header
        // replaces it, and the same success code is passed to toInt as the fallback value.
        int responseReturnValueCode = ReturnCodes.CODE_1000200.getReturnCode();
        if(!DiagnosticOnlineConfig.isBlank(httpResponse.getFlatResponseHeaderValue("code"))){
            responseReturnValueCode = RandomStringUtil.toInt(httpResponse.getFlatResponseHeaderValue("code"), ReturnCodes.CODE_1000200.getReturnCode());
        }

        //如果HTTP状态码是2xx且返回码是默认的成功码
        if (responseHttpStatusCode >= 200 && responseHttpStatusCode < 300 && responseReturnValueCode == ReturnCodes.CODE_1000200.getReturnCode()) {
            // Any exception while building a success body, such as a ClassCastException from a
            // mismatched return value or an IOException from getCanonicalPath, is caught below and
            // reported as INTERNAL_SERVER_ERROR with the full stack trace in the message.
            try {
                // The FILE branch requires both the FILE type string and an actual File value. A
                // FILE type holding anything else matches none of the other type checks and
                // reaches the final else, which casts the value to String.
                if (ReturnType.FILE.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr) && httpResponse.getReturnValue() instanceof File) {
                    File returnFile = (File) httpResponse.getReturnValue();
                    String returnFilePath = returnFile.getCanonicalPath();
                    if(returnFile.isFile()){//file was written
                        StringBuilder strBuf = new StringBuilder(300);
                        // The JSON is built by hand: the message and the path go through
                        // escapeString, while the code and the return-type label are appended raw.
                        // The result has the shape
                        // {"code":"…","message":"…","returnType":"…","data":"<canonical
                        // path>","httpStatusCode":200}.
                        strBuf.append("{\"code\":").append("\"").append(ReturnCodes.CODE_1000200.getReturnCodeString()).append("\"").append(",\"message\":").append("\"").append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase())).append("\"").append(",\"returnType\":").append("\"").append(ReturnType.FILE.getHttpReturnType()).append("\"").append(",\"data\":").append("\"").append(ReturnCodes.escapeString(returnFilePath)).append("\"");
                        strBuf.append(",\"httpStatusCode\":").append(responseHttpStatusCode).append("}");

                        // An empty file is still reported as success; only a warning is logged.
                        if(returnFile.length()<=0){
                            if(log.isWarnEnabled()){
                                log.warn("aiConvert: returnFile.length() <= 0 returnFilePath="+returnFilePath);
                            }
                        }

                        return strBuf.toString();
                    }else{
                        // isFile is false when the path does not exist or is a directory, so no
                        // success body is produced.
                        return ReturnCodes.INTERNAL_SERVER_ERROR.formatMessage("aiConvert: can not write to returnFilePath");
                    }
                } else if (ReturnType.VOID.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr)) {
                    // VOID carries no data, so only the success code and the HTTP status are
                    // rendered.
                    return ReturnCodes.CODE_1000200.formatWithStatus(responseHttpStatusCode);
                } else if (ReturnType.BYTE_ARR.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr)) {
                    StringBuilder builder = new StringBuilder(8192);
                    // Byte arrays are Base64-encoded and labelled with BASE64_URL's return type
                    // rather than BYTE_ARR. The encoded text is appended without escapeString.
                    builder.append("{\"code\":").append("\"").append(ReturnCodes.CODE_1000200.getReturnCodeString()).append("\"").append(",\"message\":").append("\"").append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase())).append("\"").append(",\"returnType\":").append("\"").append(ReturnType.BASE64_URL.getHttpReturnType()).append("\"").append(",\"data\":").append("\"").append(Base64Util.encode((byte[]) httpResponse.getReturnValue(), "")).append("\"");
                    builder.append(",\"httpStatusCode\":").append(responseHttpStatusCode).append("}");
                    return builder.toString();
                } else if (ReturnType.INPUT_STREAM.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr)) {
                    // The whole stream is read into memory. A null result gives length -1, and
                    // both null and zero-length input leave data as the empty string.
                    byte[] inputBytes = IoUtil.toByteArray((InputStream) httpResponse.getReturnValue());
                    int length = (inputBytes == null ? -1 : inputBytes.length);
                    String inputBytesStr = "";
                    if (length >= 1) {
                        // The charset comes from the Content-Type header, with UTF-8 used when it
                        // is blank. An unsupported charset name makes new String throw
                        // UnsupportedEncodingException, which ends in the catch below.
                        String charset = HttpUtil.getCharset(httpResponse.getContentType());
                        //使用http响应头中的字符集，如果没有指定，再使用UTF-8
                        inputBytesStr = new String(inputBytes, DiagnosticOnlineConfig.isBlank(charset) ? "UTF-8" : charset);
                    }
                    StringBuilder builder = new StringBuilder(8192);
                    // Decoded stream text is labelled TEXT and escaped before being placed in
                    // data.
                    builder.append("{\"code\":").append("\"").append(ReturnCodes.CODE_1000200.getReturnCodeString()).append("\"").append(",\"message\":").append("\"").append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase())).append("\"").append(",\"returnType\":").append("\"").append(ReturnType.TEXT.getHttpReturnType()).append("\"").append(",\"data\":").append("\"").append(ReturnCodes.escapeString(inputBytesStr)).append("\"");
                    builder.append(",\"httpStatusCode\":").append(responseHttpStatusCode).append("}");
                    return builder.toString();
                } else if (ReturnType.BASE64_BASIC.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr)||
                        ReturnType.BASE64_MIME.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr)||
                        ReturnType.BASE64_URL.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr)) {
                    StringBuilder builder = new StringBuilder(8192);
                    // The caller's own Base64 type string is echoed as returnType. Only BASE64_URL
                    // data is appended unescaped; the basic and MIME variants go through
                    // escapeString.
                    builder.append("{\"code\":").append("\"").append(ReturnCodes.CODE_1000200.getReturnCodeString()).append("\"").append(",\"message\":").append("\"").append(ReturnCodes.escapeString(ReturnCodes.CODE_1000200.getReasonPhrase())).append("\"").append(",\"returnType\":").append("\"").append(httpReturnTypeStr).append("\"").append(",\"data\":").append("\"").append(ReturnType.BASE64_URL.getHttpReturnType().equalsIgnoreCase(httpReturnTypeStr)?(String)httpResponse.getReturnValue():ReturnCodes.escapeString((String)httpResponse.getReturnValue())).append("\"");
                    builder.append(",\"httpStatusCode\":").append(responseHttpStatusCode).append("}");
                    return builder.toString();
                } else {
                    // Any other return type returns the raw value as is, not wrapped in JSON. A
                    // null value returns null, and a non-String value throws ClassCastException,
                    // which is caught below.
                    return (String) httpResponse.getReturnValue();
                }
            } catch (Exception e) {
                log.error("aiConvert: exception", e);
                callEngineStatus = ReturnCodes.INTERNAL_SERVER_ERROR;
                return callEngineStatus.formatMessage("aiConvert: exception: " + LogFormatter.throwableToString(e));
            }
        }else {
            // This branch has no catch, so a non-String return value raises a ClassCastException
            // that reaches the caller. A null value becomes "" for the checks below.
            String responseReturnValue = StringUtil.nullToEmpty((String) httpResponse.getReturnValue());
            log.error("aiConvert: exception: httpStatusCode="+responseHttpStatusCode+" responseReturnValue="+httpResponse.getReturnValue());
            // A value that merely starts with "{" and ends with "}" is passed through unchanged;
            // it is never parsed.
            if(responseReturnValue.startsWith("{") && responseReturnValue.endsWith("}")){//json字符串
                return (String) httpResponse.getReturnValue();
            }else {
                //当HTTP状态码是200时，看是否有第三方内部定义的code
                //否则按HTTP状态码查找对应的Code
                if (responseHttpStatusCode == HttpURLConnection.HTTP_OK) {
                    HttpReturnCodeInfo codeInfo = ReturnCodes.findByCode(responseReturnValueCode);
                    codeInfo = codeInfo == null ? ReturnCodes.UNKNOWN_ERROR : codeInfo;
                    return codeInfo.buildResponse("responseReturnValue="+httpResponse.getReturnValue(), responseHttpStatusCode);
                } else {
                    // Other statuses map to 1000000 plus the status, so 404 looks up 1000404 and a
                    // 201 carrying a non-default header code looks up 1000201. Unregistered codes
                    // become UNKNOWN_ERROR.
                    HttpReturnCodeInfo codeInfo = ReturnCodes.findByCode(1000000+responseHttpStatusCode);
                    codeInfo = codeInfo == null ? ReturnCodes.UNKNOWN_ERROR : codeInfo;
                    return codeInfo.buildResponse("responseReturnValue="+httpResponse.getReturnValue(), responseHttpStatusCode);
                }
            }
        }
    }

    /**
     * Defaults to the short throwable form without a stack trace.
     */
    public static String convertException(Throwable t){
        return convertException(t,false);
    }

    public static String convertException(Throwable t,boolean includeStacktrace){
        try{
            String message = null;
            HttpReturnCodeInfo codeInfo = toReturnCodeInfo(t);
            if(includeStacktrace){
                message = LogFormatter.throwableToString(t);
            }else {
                message = LogFormatter.shortThrowable(t);
            }
            // The chosen code's reason phrase is rendered with the throwable text as the message
            // and status 0.
            return codeInfo.formatMessage(message);
        }catch(Throwable e){
            log.error("aiConvert",e);
            // The fallback JSON is assembled from literals and getters only, so a failure inside
            // toReturnCodeInfo, LogFormatter or formatMessage still yields a string. The reason
            // phrase is not escaped, and detail is fixed text.
            HttpReturnCodeInfo codeInfo = ReturnCodes.INTERNAL_SERVER_ERROR;
            return "{\"code\":"+"\"" + codeInfo.getReturnCodeString()+ "\",\"message\":"+"\""
                    + codeInfo.getReasonPhrase()+"\",\"detail\":"+"\""+"aiConvert Throwable"+"\""+"}";
        }

    }

    /**
     * The checks run in order and the first match wins. Spring types are matched by class-name
     * string, so this class holds no compile-time reference to Spring.
     */
    public static HttpReturnCodeInfo toReturnCodeInfo(Throwable t){
        try{
            if(t == null){
                return ReturnCodes.INTERNAL_SERVER_ERROR;
            }
            String clazzName = t.getClass().getName();
            Throwable tCause = t.getCause();
            // A servlet wrapper with a cause is unwrapped recursively, so the mapping is based on
            // the innermost non-wrapper exception.
            if("org.springframework.web.util.NestedServletException".equals(clazzName) && tCause != null){
                return toReturnCodeInfo(tCause);
            }
            if("org.springframework.web.multipart.MaxUploadSizeExceededException".equals(clazzName)){
                return ReturnCodes.FILE_LENGTH_TOO_BIG_ERROR;
            }
            // A BusinessException is used only when its errorId is a registered code, so
            // findByCodeOrDefault then returns that code. Only the throwable and its direct cause
            // are examined; deeper causes are not.
            if(t instanceof BusinessException && ReturnCodes.findByCode(((BusinessException) t).getErrorId()) != null){
                return ReturnCodes.findByCodeOrDefault(((BusinessException) t).getErrorId(),  ReturnCodes.INTERNAL_SERVER_ERROR);
            }
            if(tCause instanceof BusinessException && ReturnCodes.findByCode(((BusinessException) tCause).getErrorId()) != null){
                return ReturnCodes.findByCodeOrDefault(((BusinessException) tCause).getErrorId(),  ReturnCodes.INTERNAL_SERVER_ERROR);
            }

            // NumberFormatException is a subclass of IllegalArgumentException, so it also maps to
            // PARAMETER_ERROR.
            if(t instanceof IllegalArgumentException ){
                return ReturnCodes.PARAMETER_ERROR;
            }
            if(t instanceof MissingFormatArgumentException ){
                return ReturnCodes.PARAMETER_FORMAT_ERROR;
            }
            // BindException, ConnectException, NoRouteToHostException and PortUnreachableException
            // all extend SocketException. They must be tested before the SocketException check
            // below, or every one of them would map to NETWORK_ERROR.
            if(t instanceof BindException ){
                return ReturnCodes.INTERNAL_SERVER_ERROR;
            }
            if(t instanceof ConnectException ){
                return ReturnCodes.NETWORK_ERROR;
            }
            if(t instanceof HttpRetryException ){
                return ReturnCodes.NETWORK_ERROR;
            }
            if(t instanceof MalformedURLException ){
                return ReturnCodes.URL_FORMAT_ERROR;
            }
            if(t instanceof NoRouteToHostException ){
                return ReturnCodes.URL_HOST_NAME_ERROR;
            }
            if(t instanceof PortUnreachableException ){
                return ReturnCodes.URL_PORT_ERROR;
            }
            if(t instanceof ProtocolException ){
                return ReturnCodes.URL_PROTOCOL_ERROR;
            }
            // Covers the remaining socket failures. SocketTimeoutException does not extend
            // SocketException, so it is tested separately.
            if(t instanceof SocketException ){
                return ReturnCodes.NETWORK_ERROR;
            }
            if(t instanceof SocketTimeoutException ){
                return ReturnCodes.NETWORK_TIMEOUT_ERROR;
            }
            if(t instanceof UnknownHostException ){
                return ReturnCodes.URL_HOST_NAME_ERROR;
            }
            if(t instanceof UnknownServiceException ){
                return ReturnCodes.URL_HOST_NAME_ERROR;
            }

            if(t instanceof URISyntaxException ){
                return ReturnCodes.URL_CONTAINS_ILLEGAL_CHARACTERS_ERROR;
            }
            if(t instanceof CertificateException){
                return ReturnCodes.CERTIFICATE_INVALID_ERROR;
            }

            // Every unmatched throwable defaults to INTERNAL_SERVER_ERROR.
            return ReturnCodes.INTERNAL_SERVER_ERROR;

        }catch(Throwable e){
            // Any failure inside the mapping itself is logged and still yields a usable code.
            log.error("aiConvertToHttpReturnCodeInfo",e);
            return ReturnCodes.INTERNAL_SERVER_ERROR;
        }
    }

}
