/*
 * Decides whether the technical-data feature is offered and opens it. isTechDataAllowed gates the
 * feature on the device's country and serial number. openTechData and openTechDataWithVehicle
 * build one query-string URL and hand it to TechDataActivity. The URL carries the serial number
 * and, when present, a fault code and vehicle details.
 */
package app.techdata;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.info.techdata.TechDataActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.data.model.VehicleInfo2;
import app.config.AppConfig;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.main.util.SerialCheckHelper;

public class TechDataUtils {

    /**
     * Reads the stored serial number on every call, so a serial number changed in preferences
     * takes effect at the next check.
     */
    public static boolean isTechDataAllowed(Context context) {
        Context c = context;
        String serialNo = PreferenceStore.getInstance(c).getString("serialNo");
        // The country must be "IT", compared without case. A blocked serial number is refused even
        // if it is also whitelisted, because this test runs before the whitelist check.
        if ("IT".equalsIgnoreCase(LocaleUtils.getCountry()) && !SerialCheckHelper.isBlocked(serialNo)) {
            // Passing any one test is enough. For example, a non-whitelisted serial number on a
            // Pro device with country "it" returns true.
            return (SerialCheckHelper.isWhitelisted(serialNo) || AppUtils.isProDevice(c) || GDApplication.isProEdition() || AppUtils.isProPlusDevice(c) || GDApplication.isPlusEdition() || GDApplication.isEliteEdition() || GDApplication.isMasterEdition());
        } else {
            return false;
        }
    }

    public static void openTechData(Activity activity, String content) {
        // Delegates with no fault code and no vehicle, so the URL holds only the serial number and
        // the token.
        openTechDataWithVehicle(activity, content, null, null);
    }

    public static void openTechDataWithVehicle(Activity activity, String content,
                                               String dtcCode, VehicleInfo2 vehicleInfo2) {
        // content is the serial number placed in the URL. An empty or null value shows a toast and
        // opens nothing.
        if(TextUtils.isEmpty(content)) {
            ToastUtils.showToast(activity, R.string.setting_serialNo_is_null);
            return;
        }
        final String baseUrl = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.TECH_DATA);
        final StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        if (!baseUrl.endsWith("?")) {
            builder.append("?");
        }
        builder.append("01_serial_number").append("=").append(content);
        // The fault code comes right after the serial number, so the parameter order is serial,
        // code, token, then vehicle fields.
        if (!TextUtils.isEmpty(dtcCode)) {
            builder.append("&").append("07_dtc").append("=").append(dtcCode);
        }
        builder.append("&").append("auth_token").append("=").append("YOUR_AUTH_TOKEN");
        // Each vehicle field is added only when it is non-empty, so a partly filled VehicleInfo2
        // yields a shorter query.
        if (vehicleInfo2 != null) {
            if (!TextUtils.isEmpty(vehicleInfo2.getCar_series())) {
                builder.append("&").append("02_vehicle_brand").append("=").append(vehicleInfo2.getCar_series());
            }
            if (!TextUtils.isEmpty(vehicleInfo2.getModel())) {
                builder.append("&").append("03_vehicle_model").append("=").append(vehicleInfo2.getModel());
            }
            if (!TextUtils.isEmpty(vehicleInfo2.getYear())) {
                builder.append("&").append("04_manufacture_year").append("=").append(vehicleInfo2.getYear());
            }
            if (!TextUtils.isEmpty(vehicleInfo2.getEngine())) {
                builder.append("&").append("05_engine_code").append("=").append(vehicleInfo2.getEngine());
            }
            if (!TextUtils.isEmpty(vehicleInfo2.getDisplacement())) {
                builder.append("&").append("06_power_performance").append("=").append(vehicleInfo2.getDisplacement());
            }
        }
        // the token is masked so it never reaches the log
        Logger.error("TechDataUtils", "url:" + builder.toString().replaceAll("auth_token=[^&]*", "auth_token=***"));
        // The activity gets the full, unmasked URL; only the logged copy is masked.
        TechDataActivity.launch(activity, builder.toString());
    }
}
