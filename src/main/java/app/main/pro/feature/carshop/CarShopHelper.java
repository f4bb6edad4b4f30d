package app.main.pro.feature.carshop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.util.Logger;
import app.util.NetworkUtils;
import lib.core.app.feature.order.OrderConfirmDialog;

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

    /** Asks the buyer's details of a shop order (the page asks from its own thread); the listener places it. */
    public static void showOrderConfirm(final Activity activity, final OrderConfirmDialog.ConfirmListener listener) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OrderConfirmDialog(activity, listener).show();
                }
            });
        }
    }

    /** The shop page's log. */
    public static void log(String message) {
        Logger.info("CarShop", message);
    }
}
