/*
 * Each bindData call replaces the container's rows with the items of the bean it gets. The row
 * building is posted to the UI thread, so bindData may be called from another thread, but the
 * context must be an Activity for that cast to hold.
 */
package lib.core.app.activity.diagnose.battery.batterystatus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterybean;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;

/**
 * The battery status page (0x0580) of the battery functions: one row per item the pack reports,
 * its name and its value with unit; an item out of its range (rang_sta not 0) is shown in orange.
 */
public class BatteryStatusPage {
    private final Context context;
    private final BaseFuncMultiProgressFragment fragment;
    private final LinearLayout container;

    /**
     * The inflater is taken but not kept; rows are plain TextViews built in code.
     */
    public BatteryStatusPage(Context context, LayoutInflater inflater, BaseFuncMultiProgressFragment fragment, LinearLayout container) {
        this.context = context;
        this.fragment = fragment;
        this.container = container;
    }

    public void bindData(FunctionBasicBean bean) {
        // The bean must be a FunctionBatterybean; any other type fails here, on the caller's
        // thread, before anything is posted.
        final FunctionBatterybean data = (FunctionBatterybean) bean;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.setSelectedIndex(5);
                // Old rows are removed first, so repeated bindData calls don't stack the lists.
                container.removeAllViews();
                // The fragment's phone-layout flag is what each item gets as the flag of
                // getValueAndUnit.
                boolean metric = fragment.isPhoneLayout();
                int warn = context.getResources().getColor(com.renvenix.x431.MAX3.R.color.orange_503);
                for (FunctionBatteryInfoBean item : data.getAllInfoArrayList()) {
                    TextView row = new TextView(context);
                    row.setText(item.getName() + ": " + item.getValueAndUnit(metric));
                    row.setPadding(20, 10, 20, 10);
                    // Only rang_sta 0 keeps the default colour; every other value, negative
                    // included, turns the row orange.
                    if (item.getRang_sta() != 0) {
                        row.setTextColor(warn);
                    }
                    container.addView(row);
                }
            }
        });
    }
}
