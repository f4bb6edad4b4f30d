package app.main.pro.feature.carshop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.GDApplication;

import app.util.NetworkUtils;

/**
 * The car-parts shop of the edition (the shop web page that replaces the fittings search): on when
 * the edition has it; its address is the setting car_shop_url.
 */
public class CarShopHelper {
    /** The shop's screen, by class name. */
    public static final String SHOP_PAGE = "com.renvenix.x431pro.module.Batulu.BatuluActivity";

    public static boolean isEnabled() {
        return GDApplication.hasFeature("isCarShop");
    }

    /** Opens the shop page; nothing happens when its address is not set. */
    public static void open(Activity activity) {
        String url = NetworkUtils.getUrl(activity, "car_shop_url", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, SHOP_PAGE);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
