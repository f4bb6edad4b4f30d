package app.diagnostic.push.ws;

import android.content.Context;
import android.text.TextUtils;

import app.main.common.net.http.ServiceException;
import app.main.common.util.Logger;
import app.main.pro.diagnostic.webservice.BaseService;
import app.main.pro.diagnostic.webservice.SoapRequestParams;
import app.main.pro.diagnostic.push.model.PushMessageListResponse;
import app.main.pro.diagnostic.push.model.LatestPushMessageResponse;

import o.d.e.j_2;
import o.d.f.a_2;

/**
 * SOAP client for the app message push service. Both calls use the same service entry and differ
 * only in operation name and response type.
 */
public class MessagePushClient extends BaseService {

    /**
     * Applied to the transport created for every request.
     */
    public final int timeoutMillis = 10000;

    public MessagePushClient(Context context) {
        super(context);
    }

    /**
     * Returns null on any failure. serialNos and lanId are passed through as given.
     */
    public PushMessageListResponse getAllPublishMessages(String serialNos, String lanId) throws ServiceException {
        String serviceUrl = getServiceUrl("sysAppMessagePushService");
        // Falls back to a fixed WSDL endpoint when no URL is configured for the service.
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = "https://push.example/services/sysAppMessagePushService?wsdl";
        }
        Logger.trace("MessagePush","getAllPublishMessages enter,serialNos=" + serialNos + ",lanId=" + lanId + ",serviceUrl=" + serviceUrl);
        SoapRequestParams requestParams = createRequestParams("queryAppMessagePushs");
        requestParams.put("serialNos", serialNos);
        requestParams.put("lanId", lanId);
        PushMessageListResponse result = null;
        // Any exception from the transport or parsing is printed and swallowed. Callers therefore
        // see null, not a ServiceException.
        try {
            a_2 transport = createTransport(serviceUrl, timeoutMillis);
            j_2 envelope = buildEnvelope(null, requestParams);
            transport.e("", envelope);
            if (envelope != null) {
                result = parseResponse(PushMessageListResponse.class, envelope);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.trace("MessagePush","getAllPublishMessages response=" + result);
        return result;
    }

    /**
     * Same flow as getAllPublishMessages, but with a different operation name. Returns null on any
     * failure.
     */
    public LatestPushMessageResponse getLatestMessages(String serialNos, String lanId) throws ServiceException {
        String serviceUrl = getServiceUrl("sysAppMessagePushService");
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = "https://push.example/services/sysAppMessagePushService?wsdl";
        }
        Logger.trace("MessagePush","getLatestMessages enter,serialNos=" + serialNos + ",lanId=" + lanId + ",serviceUrl=" + serviceUrl);
        SoapRequestParams requestParams = createRequestParams("getTheNewsAppMsgPush");
        requestParams.put("serialNos", serialNos);
        requestParams.put("lanId", lanId);
        LatestPushMessageResponse result = null;
        try {
            a_2 transport = createTransport(serviceUrl, timeoutMillis);
            j_2 envelope = buildEnvelope(null, requestParams);
            transport.e("", envelope);
            if (envelope != null) {
                result = parseResponse(LatestPushMessageResponse.class, envelope);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.trace("MessagePush","getLatestMessages response=" + result);
        return result;
    }
}
