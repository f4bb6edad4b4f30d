package app.serial;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.x431pro.activity.GDApplication;
import app.core.diagnose.info.DpuHardwareInfo;
import app.core.diagnose.info.ProductDetail;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Per-serial-number device settings, kept in the "serial_config" preferences. A value of "1" under
 * a serial number marks that device as temporarily disabled.
 */
public class ConfigManager {
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences("serial_config", Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance() {
        return new ConfigManager(GDApplication.getAppContext());
    }

    /**
     * The value stored under key, or "" when there is none.
     */
    public String getValue(String key) {
        return key == null ? "" : prefs.getString(key, "");
    }

    /** Keeps the date the serial number was registered (reg_date plus the serial). */
    public void saveRegDate(String serialNo, String regDate) {
        app.core.common.prefs.PreferenceStore.getInstance(com.renvenix.x431pro.activity.GDApplication.getAppContext())
                .putString("reg_date" + serialNo, regDate == null ? "" : regDate);
    }

    /** The date the serial number was registered (activated), as saveRegDate kept it; "" until then. */
    public String getActivateTime(String serialNo) {
        return app.core.common.prefs.PreferenceStore.getInstance(com.renvenix.x431pro.activity.GDApplication.getAppContext())
                .getString("reg_date" + serialNo, "");
    }

    /**
     * The VCI's hardware details from the info file its link leaves in its folder
     * (rootPath/serialNo/dpuinfo.ini: serialNo=, deviceType=, pcbVersion=); null without one.
     */
    public DpuHardwareInfo getHardwareInfo(String serialNo, String rootPath) {
        Properties info = readInfo(rootPath, serialNo, "dpuinfo.ini");
        if (info == null) {
            return null;
        }
        DpuHardwareInfo hardware = new DpuHardwareInfo();
        hardware.setSerialNo(info.getProperty("serialNo", serialNo));
        hardware.setDeviceType(info.getProperty("deviceType", ""));
        hardware.setPcbVersion(info.getProperty("pcbVersion", ""));
        return hardware;
    }

    /** The VCI's software version from rootPath/serialNo/productinfo.ini (version=); null without one. */
    public ProductDetail getProductDetail(String serialNo, String rootPath) {
        Properties info = readInfo(rootPath, serialNo, "productinfo.ini");
        if (info == null) {
            return null;
        }
        ProductDetail detail = new ProductDetail();
        detail.setVersion(info.getProperty("version", ""));
        return detail;
    }

    /** The heavy-duty software version from rootPath/serialNo/hdversion.ini (version=); "" without one. */
    public String getHeavyDutyVersion(String serialNo, String rootPath) {
        Properties info = readInfo(rootPath, serialNo, "hdversion.ini");
        return info == null ? "" : info.getProperty("version", "");
    }

    private static Properties readInfo(String rootPath, String serialNo, String name) {
        File file = new File(new File(rootPath, serialNo == null ? "" : serialNo), name);
        if (!file.isFile()) {
            return null;
        }
        Properties info = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            info.load(in);
            return info;
        } catch (IOException e) {
            return null;
        }
    }
}
