/*
 * Calls two operations of one SOAP push-message service with the same serial and language
 * parameters, differing only in method name and response type. The endpoint comes from
 * getActionUrl, with a built-in default when that is empty. Both methods swallow every exception
 * and return null on failure. getLatestMessages also stores the last returned message's title and
 * id in PreferenceStore.
 */
package app.diagnostic.push.ws;

import android.content.Context;
import android.text.TextUtils;

import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.base.main.network.http.BaseService;
import app.main.pro.diagnostic.webservice.SoapRequestParams;
import app.main.pro.diagnostic.push.model.PushMessageListResponse;
import app.main.pro.diagnostic.push.model.LatestPushMessageResponse;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MessagePushClient extends BaseService {

    /**
     * Passed to createTransport as the request timeout, 10 seconds if read as milliseconds.
     */
    public final int timeoutMillis = 10000;

    public MessagePushClient(Context context) {
        super(context);
    }

    public PushMessageListResponse getAllPublishMessages(String serialNos, String lanId) throws ServiceException {
        String serviceUrl = getActionUrl("sysAppMessagePushService");
        // An empty configured URL falls back to the fixed default endpoint, so a call is always
        // attempted.
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = "https://push.example/services/sysAppMessagePushService?wsdl";
        }
        Logger.debug("MessagePush","getAllPublishMessages enter,serialNos=" + serialNos + ",lanId=" + lanId + ",serviceUrl=" + serviceUrl);
        SoapRequestParams requestParams = createRequestParams("queryAppMessagePushs");
        requestParams.put("serialNos", serialNos);
        requestParams.put("lanId", lanId);
        PushMessageListResponse result = null;
        try {
            HttpTransportSE transport = createTransport(serviceUrl, timeoutMillis);
            SoapSerializationEnvelope envelope = buildEnvelope(null, requestParams);
            // The SOAPAction header is empty, so the operation is identified by the method name
            // set in createRequestParams.
            transport.call("", envelope);
            if (envelope != null) {
                result = parseResponse(PushMessageListResponse.class, envelope);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("MessagePush","getAllPublishMessages response=" + result);
        return result;
    }

    public LatestPushMessageResponse getLatestMessages(String serialNos, String lanId) throws ServiceException {
        String serviceUrl = getActionUrl("sysAppMessagePushService");
        // Same fallback as getAllPublishMessages, so both methods always hit the same service.
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = "https://push.example/services/sysAppMessagePushService?wsdl";
        }
        Logger.debug("MessagePush","getLatestMessages enter,serialNos=" + serialNos + ",lanId=" + lanId + ",serviceUrl=" + serviceUrl);
        SoapRequestParams requestParams = createRequestParams("getTheNewsAppMsgPush");
        requestParams.put("serialNos", serialNos);
        requestParams.put("lanId", lanId);
        LatestPushMessageResponse result = null;
        try {
            HttpTransportSE transport = createTransport(serviceUrl, timeoutMillis);
            SoapSerializationEnvelope envelope = buildEnvelope(null, requestParams);
            transport.call("", envelope);
            if (envelope != null) {
                result = parseResponse(LatestPushMessageResponse.class, envelope);
            }
            // the newest message is the home's banner (HomeMenuController reads these two)
            if (result != null && result.getMessage() != null && !result.getMessage().isEmpty()) {
                // The last list element is taken as newest. With three messages, index 2 is
                // stored.
                app.main.pro.diagnostic.push.model.PushMessage newest = result.getMessage().get(result.getMessage().size() - 1);
                // These writes sit inside the try, so a failure here is swallowed and the
                // already-parsed result is still returned.
                app.core.common.prefs.PreferenceStore.getInstance(context).putString("latest_message_title", newest.getTitle());
                app.core.common.prefs.PreferenceStore.getInstance(context).putString("latest_message_detail_id", newest.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("MessagePush","getLatestMessages response=" + result);
        return result;
    }
}
