package velrevo.service;

import android.content.Context;

import java.util.concurrent.Callable;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import io.reactivex.Observable;

/**
 * Requests to the cloud's function services.
 */
public class FuncStatusApi extends BaseService {
    public static final String URL_KEY_ACCEPT_CALL = "accept_call";

    public FuncStatusApi(Context context) {
        super(context);
    }

    /** Tells the cloud that the user takes the call in the channel; emits the answer's body. */
    public Observable<String> acceptCall(final String userId, final String channelName) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws ServiceException {
                String url = getActionUrl(URL_KEY_ACCEPT_CALL);
                if (url.isEmpty()) {
                    throw new ServiceException("no call server set (" + URL_KEY_ACCEPT_CALL + ")");
                }
                RequestParams params = new RequestParams();
                params.put("user_id", userId);
                params.put("channel_name", channelName);
                return httpManager.post(url, params);
            }
        });
    }
}
