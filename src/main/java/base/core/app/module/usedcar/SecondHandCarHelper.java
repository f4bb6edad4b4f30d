package base.core.app.module.usedcar;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.GDApplication;

import app.util.NetworkUtils;

/**
 * The used-car check of the vehicle page: where the edition offers it, the vendor's used-car
 * report page (setting "second_hand_car_url", its {sn}, {user_id}, {token} and {lan} filled in)
 * opens for the vehicle's VIN and year.
 */
public class SecondHandCarHelper {

    public static boolean isEnabled() {
        return GDApplication.hasFeature("isSecondHandCarEnabled");
    }

    public static void open(Activity activity, String vin, String year) {
        String template = NetworkUtils.getUrl(activity, "second_hand_car_url", "");
        if (activity == null || template.isEmpty()) {
            return;
        }
        String url = NetworkUtils.UrlBuilder.build(NetworkUtils.UrlBuilder.build(activity, template),
                "vin", vin == null ? "" : vin, "year", year == null ? "" : year);
        Intent intent = new Intent();
        intent.setClassName(activity, "com.renvenix.x431pro.activity.NormalWebActivity");
        intent.putExtra("url", url);
        intent.putExtra("title", activity.getString(com.renvenix.x431.MAX3.R.string.second_hand_car));
        activity.startActivity(intent);
    }
}
