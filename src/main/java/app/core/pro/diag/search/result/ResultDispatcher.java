package app.core.pro.diag.search.result;

import android.os.Handler;

/**
 * Hands the results of a car search to the handler of the page that asked; the picker
 * (CarIconFragmentForBms) sets none when its view goes, so late results are dropped.
 */
public class ResultDispatcher {
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
