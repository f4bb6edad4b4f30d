package app.listener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.core.main.device.DeviceTypeUtils;
import lib.kit.app.module.print.PrintConfig;

/**
 * The step bar of registration: register, (shop information for the printed reports, or the
 * wallet,) activate the VCI, finish. The step of the screen is marked.
 */
public class SystemBarHelper {

    /** The step bar in the program's own colours. */
    public static void setupRegistStepBar(Context context, LinearLayout bar, Activity screen) {
        fill(context, bar, screen, Color.parseColor("#FF1565C0"), Color.parseColor("#FF9E9E9E"));
    }

    /** Fills the bar with the steps; the screen's own step is drawn in the marked colour. */
    public static void fill(Context context, LinearLayout bar, Activity screen, int marked, int other) {
        if (bar == null) {
            return;
        }
        bar.removeAllViews();
        bar.setOrientation(LinearLayout.HORIZONTAL);
        boolean fourSteps = DeviceTypeUtils.isFourStepRegister(context) || PrintConfig.isEnabled();
        int[] steps = fourSteps
                ? new int[]{R.string.regist_step_register, R.string.regist_step_details, R.string.regist_step_activate, R.string.regist_step_finish}
                : new int[]{R.string.regist_step_register, R.string.regist_step_activate, R.string.regist_step_finish};
        int current = currentStep(screen, fourSteps);
        for (int i = 0; i < steps.length; i++) {
            TextView step = new TextView(context);
            step.setText((i + 1) + ". " + context.getString(steps[i]));
            step.setGravity(Gravity.CENTER);
            step.setTextColor(i == current ? marked : other);
            step.setSelected(i == current);
            bar.addView(step, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    private static int currentStep(Activity screen, boolean fourSteps) {
        String name = screen == null ? "" : screen.getClass().getSimpleName();
        if (name.startsWith("Regist") && !name.equals("RegisterFinishActivity") && !name.equals("RegistWalletActivity")) {
            return 0;
        }
        if (name.equals("PrintEditInfoActivity") || name.equals("RegistWalletActivity")) {
            return 1;
        }
        if (name.equals("ActivateJointActivity")) {
            return fourSteps ? 2 : 1;
        }
        return fourSteps ? 3 : 2;
    }
}
