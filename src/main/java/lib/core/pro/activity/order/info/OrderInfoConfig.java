package lib.core.pro.activity.order.info;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/** Whether the personal centre shows the order information row. (edition settings) */
public class OrderInfoConfig {

    public static boolean isEnabled(Context context) {
        return GDApplication.hasFeature("isOrderInfoEnabled");
    }
}
