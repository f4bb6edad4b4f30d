package lib.core.app.activity.diagnose.battery.datastatus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatterybean;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;

import java.util.ArrayList;

/**
 * The data status page (0x0540, 0x0541) of the battery functions: one row per status item the pack
 * reports, each with a box to tick; the ticked items go into the battery report as its fault codes
 * (getSelectedItems).
 */
public class DataStatusPage {
    private final Context context;
    private final BaseFuncMultiProgressFragment fragment;
    private final LinearLayout container;
    private final ArrayList<FunctionBatteryInfoBean> items = new ArrayList<>();
    private final ArrayList<CheckBox> rows = new ArrayList<>();

    public DataStatusPage(Context context, LayoutInflater inflater, BaseFuncMultiProgressFragment fragment, LinearLayout container) {
        this.context = context;
        this.fragment = fragment;
        this.container = container;
    }

    public void bindData(FunctionBasicBean bean, String subMode) {
        final ArrayList<FunctionBatteryInfoBean> list = ((FunctionBatterybean) bean).getAllInfoArrayList();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.setSelectedIndex(3);
                container.removeAllViews();
                items.clear();
                rows.clear();
                boolean metric = fragment.isPhoneLayout();
                for (FunctionBatteryInfoBean item : list) {
                    CheckBox row = new CheckBox(context);
                    row.setText(item.getName() + ": " + item.getValueAndUnit(metric));
                    container.addView(row);
                    items.add(item);
                    rows.add(row);
                }
            }
        });
    }

    /** The ticked items as fault codes: the item's name as the code's title, its value and unit as its text. */
    public ArrayList<BasicFaultCodeBean> getSelectedItems() {
        ArrayList<BasicFaultCodeBean> selected = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isChecked()) {
                FunctionBatteryInfoBean item = items.get(i);
                BasicFaultCodeBean code = new BasicFaultCodeBean();
                code.setTitle(item.getName());
                code.setContext(item.getValueAndUnit());
                code.setStatus(item.getRang_sta() == 0 ? "" : String.valueOf(item.getRang_sta()));
                selected.add(code);
            }
        }
        return selected;
    }
}
