package shared.core.pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.GDApplication;

import app.framework.ActivityStack;

/**
 * Opens the activation of a VCI (the EV / heavy-duty activation button): the activation screen,
 * which checks the serial and its code with the vendor cloud.
 */
public class ActivationManager {
    /** The activation screen, by class name. */
    public static final String ACTIVATION_PAGE = "com.renvenix.x431pro.activity.login.ActivateJointActivity";
    private static final ActivationManager INSTANCE = new ActivationManager();

    public static ActivationManager getInstance() {
        return INSTANCE;
    }

    public void showActivation(String serialNo) {
        Activity top = ActivityStack.getTopActivity();
        Context context = top != null ? top : GDApplication.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, ACTIVATION_PAGE);
        if (!TextUtils.isEmpty(serialNo)) {
            intent.putExtra("serialNo", serialNo);
        }
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
