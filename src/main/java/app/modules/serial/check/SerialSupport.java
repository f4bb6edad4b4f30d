package app.modules.serial.check;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.util.AppUtils;

/**
 * What a serial number's device supports: the CAN analyser on the car VCIs of editions that have
 * it.
 */
public class SerialSupport {
    public static boolean supportsCanAnalyzer(Context context, String serialNo) {
        return GDApplication.hasFeature("canAnalyzer") && AppUtils.isCarSerial(serialNo, context);
    }
}
