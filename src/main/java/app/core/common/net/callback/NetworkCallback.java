package app.core.common.net.callback;

import app.core.common.net.exception.ServiceException;

/**
 * The three steps of a request run by HttpRequester: doInBackground on a worker thread, then
 * onSuccess with its result, or onFailure, on the main thread.
 */
public interface NetworkCallback {
    Object doInBackground(int requestCode) throws ServiceException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int errorCode, Object result);
}
