/*
 * Keeps a date and serial number set by update and posts them, with the user id from the
 * preferences, to the address configured under activate_time, then reads the JSON answer as an
 * ActivateResponse.
 */
package common.base.app.activity.repair.logic;

import android.content.Context;

import app.base.main.module.activate.ActivateResponse;
import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;

/**
 * Tells the cloud when a VCI was activated: the registration date (or none yet) and the serial
 * number are set with update, and submit sends them.
 */
public class ActivateTimeHelper extends BaseService {
    public static final String URL_KEY_ACTIVATE_TIME = "activate_time";
    /**
     * Empty until update runs, so an earlier submit sends empty values; update also turns null
     * into empty.
     */
    private String activateDate = "";
    private String serialNo = "";

    public ActivateTimeHelper(Context context) {
        super(context);
    }

    public void update(String activateDate, String serialNo) {
        this.activateDate = activateDate == null ? "" : activateDate;
        this.serialNo = serialNo == null ? "" : serialNo;
    }

    public ActivateResponse submit() throws ServiceException {
        String url = getActionUrl(URL_KEY_ACTIVATE_TIME);
        // With no address for the key, submit fails with a ServiceException naming it rather than
        // posting.
        if (url.isEmpty()) {
            throw new ServiceException("no product server set (" + URL_KEY_ACTIVATE_TIME + ")");
        }
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("serial_no", serialNo);
        params.put("activate_date", activateDate);
        return fromJson(httpManager.post(url, params), ActivateResponse.class);
    }
}
