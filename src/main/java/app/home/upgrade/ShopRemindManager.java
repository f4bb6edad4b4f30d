package app.home.upgrade;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

/**
 * The reminder that software can be renewed in the shop, shown at most once a day.
 */
public class ShopRemindManager {
    private static ShopRemindManager instance;
    private final Context context;

    private ShopRemindManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShopRemindManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShopRemindManager(context);
        }
        return instance;
    }

    public void showRemind() {
        PreferenceStore.getInstance(context).putLong("shop_remind_time", System.currentTimeMillis());
        ToastUtils.showToast(context, R.string.shop_renewal_remind);
    }
}
