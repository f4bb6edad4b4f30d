package app.vds.cdms;

import android.content.Context;

import app.core.device.DPUDataBase;
import app.util.AppNameUtils;

import java.io.Serializable;

/**
 * Equipment details printed in an emission (OBD) report: the test program and the VCI firmware.
 */
public class AdiliEmissionReportInfo implements Serializable {

    /**
     * The name of this diagnostic app, which is the OBD test program.
     */
    public String getAppName(Context context) {
        return AppNameUtils.getAppName(context);
    }

    /**
     * The firmware version last recorded for the VCI with that serial number, or "" when none was.
     */
    public String getFirmwareVersion(Context context, String serialNo) {
        return DPUDataBase.getInstance(context).getFirmwareVersion(serialNo);
    }
}
