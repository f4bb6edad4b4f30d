package app.base.network.callback;

import common.core.framework.network.exception.DataException;

/**
 * A request run by AsyncTaskManager: the work on a worker thread, then its result or failure on
 * the main thread. The action id tells the requests of one listener apart.
 */
public interface OnDataListener {

    Object doInBackground(int action) throws DataException;

    void onSuccess(int action, Object data);

    void onFailure(int action, int status, Object data);
}
