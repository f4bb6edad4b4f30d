package app.core.main.diagnose;

import com.renvenix.x431pro.activity.GDApplication;

/** The kind of device: 1 a heavy-duty tool, 0 a car tool. */
public class DiagmHelper {

    public static int getDeviceType() {
        return GDApplication.isHeavyEdition() ? 1 : 0;
    }
}
