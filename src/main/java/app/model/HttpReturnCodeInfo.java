/*
 * Holds one return code with its name and reason phrase, and hands JSON rendering to
 * ReturnCodes.buildJsonFor by passing itself, an optional message and an HTTP status code.
 */
package app.model;

import app.http.ReturnCodes;

public class HttpReturnCodeInfo {
    public int returnCode;
    public String name;
    public String reasonPhrase;

    public HttpReturnCodeInfo(final int returnCode,final String name,final String reasonPhrase){
        this.returnCode = returnCode;
        this.name = name;
        this.reasonPhrase = reasonPhrase;
    }

    public String getName(){
        return this.name;
    }

    public String getReasonPhrase(){
        return reasonPhrase;
    }

    public int getReturnCode(){
        return this.returnCode;
    }

    public String getReturnCodeString(){
        return String.valueOf(this.returnCode);
    }

    /**
     * Renders with no message but with the given HTTP status.
     */
    public String formatWithStatus(int statusCode){
        return ReturnCodes.buildJsonFor(this,null,statusCode);
    }

    /**
     * Passes status code 0 to buildResponse, for callers that have no HTTP status to report.
     */
    public String formatMessage(String message){
        return buildResponse(message,0);
    }

    public String buildResponse(String message,int statusCode){
        return ReturnCodes.buildJsonFor(this,message,statusCode);
    }

    /**
     * Equality and hashCode depend only on returnCode, so two instances with the same code but
     * different names or phrases are equal. Because classes are compared exactly, a subclass
     * instance never equals one of this class.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (HttpReturnCodeInfo.class != other.getClass()) {
            return false;
        }
        final HttpReturnCodeInfo that = HttpReturnCodeInfo.class.cast(other);
        return  this.returnCode == that.returnCode;
    }

    @Override
    public int hashCode() {
        return 31 + this.returnCode;
    }

    @Override
    public String toString() {
        return "HttpReturnCodeInfo [returnCode=" + returnCode + ", name=" + name + ", reasonPhrase=" + reasonPhrase + "]";
    }
}
