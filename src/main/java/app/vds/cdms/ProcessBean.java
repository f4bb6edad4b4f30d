/*
 * Record of one step of a process, as ReportData stores it in its keyed maps: a title, the request
 * parameters, the request result and the response body as strings, plus an untyped extra object
 * and a boolean flag. All fields start null or false and change only through their setters.
 */
package app.vds.cdms;

import app.diag.client.cloud.base.BaseModel;

/**
 * Process Bean
 */

public class ProcessBean extends BaseModel {

    private String processTitle;
    private String requestParams;
    private String requestResult;
    private String responseBody;
    /**
     * Typed as Object, so a reader has to cast it to whatever the writer stored.
     */
    private Object ontherInfo;

    /**
     * False until setNotNeedShowResponseBody(true) is called.
     */
    private boolean isNotNeedShowResponseBody;

    public Object getOntherInfo() {
        return ontherInfo;
    }


    public String getProcessTitle() {
        return processTitle;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public String getRequestResult() {
        return requestResult;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public boolean isNotNeedShowResponseBody() {
        return isNotNeedShowResponseBody;
    }

    public void setNotNeedShowResponseBody(boolean notNeedShowResponseBody) {
        isNotNeedShowResponseBody = notNeedShowResponseBody;
    }

    public void setOntherInfo(Object ontherInfo) {
        this.ontherInfo = ontherInfo;
    }

    public void setProcessTitle(String processTitle) {
        this.processTitle = processTitle;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public void setRequestResult(String requestResult) {
        this.requestResult = requestResult;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
