/*
 * Process-wide singleton that opens and closes diagnosis screens as panels hosted inside a
 * MainActivity. setMainActivity must be called before navigate or closeDiagnoseActivity, because
 * both dereference mainActivity without a check. Hosted activities are looked up and destroyed
 * through the host's LocalActivityManager, keyed by each activity class's simple name. navigate
 * picks a sequence of destroy and start calls from the integer mode.
 */
package app.diagnose.session;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.BackgroundDiagActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.WorkOrderActivity;

/**
 * 统一管理诊断实例
 **/
public class DiagnoseNavigator {
    /**
     * Created lazily by getInstance. Because the field is public, it can also be replaced or
     * nulled directly, and a null value makes the next getInstance create a new navigator.
     */
    public static DiagnoseNavigator instance;
    /**
     * The panel host for every navigation call. It is null until setMainActivity runs.
     */
    public MainActivity mainActivity;

    public static DiagnoseNavigator getInstance() {
        if (instance == null) {
            instance = new DiagnoseNavigator();
        }
        return instance;
    }

    /**
     * Removes the hosted DiagnoseActivity registered under its simple class name. The true
     * argument is LocalActivityManager's finish flag.
     */
    public void closeDiagnoseActivity() {
        mainActivity.getLocalActivityManager().destroyActivity(DiagnoseActivity.class.getSimpleName(), true);
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 按模式打开诊断相关界面, 未列出的模式不处理
     */
    public void navigate(Intent intent, int mode) {
        // Mode 0 switches without destroying anything. Modes 1 and 2 destroy the hosted
        // DiagnoseActivity first, and mode 1 then shows WorkOrderActivity; mode 3 destroys it only
        // for DiagnosticType "1". Mode 4 and any other value do nothing.
        switch (mode) {
            case 0:
                mainActivity.startActivityInPanel(DiagnoseActivity.class, intent);
                break;
            case 1:
                mainActivity.getLocalActivityManager().destroyActivity(DiagnoseActivity.class.getSimpleName(), true);
                mainActivity.startActivityInPanel(DiagnoseActivity.class, intent);
                // The work order screen is started last, with a null intent, so it is the final
                // panel opened in mode 1.
                mainActivity.startActivityInPanel(WorkOrderActivity.class, null);
                break;
            case 2:
                mainActivity.getLocalActivityManager().destroyActivity(DiagnoseActivity.class.getSimpleName(), true);
                mainActivity.startActivityInPanel(DiagnoseActivity.class, intent);
                break;
            case 3:
                // Mode 3 needs extras to read DiagnosticType. Without an intent or extras it
                // returns without opening any screen.
                if (intent == null || intent.getExtras() == null) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                // A missing DiagnosticType gives null, which equalsIgnoreCase treats as unequal,
                // so that case takes the else branch and starts DiagnoseActivity without
                // destroying the existing one.
                if ("1".equalsIgnoreCase(intent.getExtras().getString("DiagnosticType"))) {
                    mainActivity.getLocalActivityManager().destroyActivity(DiagnoseActivity.class.getSimpleName(), true);
                    bundle.putBoolean("is_normal_background_diagnose", true);
                    // putExtras merges the bundle, which now carries the added
                    // is_normal_background_diagnose flag, back into the intent before it is passed
                    // to DiagnoseActivity.
                    intent.putExtras(bundle);
                    mainActivity.startActivityInPanel(DiagnoseActivity.class, intent);
                } else {
                    mainActivity.startActivityInPanel(DiagnoseActivity.class, intent);
                }
                break;
            case 5:
                // Mode 5 closes an existing BackgroundDiagActivity, found by simple name, before
                // starting it again with the new intent. When none exists, it only starts one.
                if (mainActivity.getLocalActivityManager().getActivity(BackgroundDiagActivity.class.getSimpleName()) != null) {
                    mainActivity.closeActivity(BackgroundDiagActivity.class);
                }

                mainActivity.startActivityInPanel(BackgroundDiagActivity.class, intent);
                break;
            default:
                break;
        }
    }
}
