/*
 * Callback contract for results, state changes, failures and a final completion notice.
 */
package app.vds.cdms;

public interface ResultCallback {
    void onResult(boolean isSuccess, int code, String msg);
    void onStateChanged(boolean isOk);
    void onFailure(boolean isService, int discod,String msg);
    void onComplete();
}
