/*
 * Listener that receives ProcessBean results and a separate completion signal.
 */
package app.callback;

import app.vds.cdms.ProcessBean;

public interface ResultCallback {
       public void onComplete ();
       public void onResult(ProcessBean processBean);
}
