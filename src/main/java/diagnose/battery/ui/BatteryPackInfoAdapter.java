/*
 * Lists battery pack readings one per row, with the name, value and unit in separate text views.
 * Each row is coloured from the bean's range status. The value and unit are formatted according to
 * the fragment's phone-layout flag at bind time. setItems replaces the list and redraws.
 */
package diagnose.battery.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;

import app.core.common.util.Logger;
import app.util.AppUtils;

import java.util.ArrayList;

public class BatteryPackInfoAdapter extends BaseAdapter {

    public ArrayList<FunctionBatteryInfoBean> items;
    public final LayoutInflater inflater;
    public final int redColor;
    public final int themeTextColor;
    public final BaseFuncMultiProgressFragment fragment;

    public BatteryPackInfoAdapter(Context context, ArrayList<FunctionBatteryInfoBean> items, BaseFuncMultiProgressFragment fragment) {
        this.items = items;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.redColor = context.getResources().getColor(R.color.red_500);
        // Resolved from a theme attribute, so it follows the theme of the context passed in rather
        // than a fixed resource colour.
        this.themeTextColor = AppUtils.resolveAttrColor(context, R.attr.theme_TextColor);
    }

    public ArrayList<FunctionBatteryInfoBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<FunctionBatteryInfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // A position past the end gives null rather than throwing.
        return i < items.size() ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PackHolder holder;
        if (view == null) {
            holder = new PackHolder();
            view = inflater.inflate(R.layout.battery_pack_info_item, null);
            holder.iconView = (ImageView) view.findViewById(R.id.image_ds_btn);
            holder.unitView = (TextView) view.findViewById(R.id.tv_battery_unit);
            holder.valueView = (TextView) view.findViewById(R.id.tv_battery_value);
            holder.nameView = (TextView) view.findViewById(R.id.tv_battery_name);
            view.setTag(holder);
        } else {
            holder = (PackHolder) view.getTag();
        }
        FunctionBatteryInfoBean battery = items.get(i);
        // Status 0 uses the theme text colour for all three views; any other status turns the
        // name, value and unit red together.
        holder.nameView.setTextColor(battery.getRang_sta() == 0 ? themeTextColor : redColor);
        holder.valueView.setTextColor(battery.getRang_sta() == 0 ? themeTextColor : redColor);
        holder.unitView.setTextColor(battery.getRang_sta() == 0 ? themeTextColor : redColor);
        holder.nameView.setText(battery.getName());
        // Value and unit are fetched separately so each can sit in its own view; both depend on
        // the phone-layout flag, which is read again on each bind.
        holder.valueView.setText(battery.getValue(fragment.isPhoneLayout()));
        holder.unitView.setText(battery.getUnit(fragment.isPhoneLayout()));
        // A new listener is attached on every bind, replacing the one left from the view's
        // previous row; it only writes a log line.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("alexm", "btn_ds click");
            }
        });
        return view;
    }

    /**
     * Cached in the row's tag so the child views are looked up once per inflation.
     */
    public static class PackHolder {
        public ImageView iconView;
        public TextView valueView;
        public TextView unitView;
        public TextView nameView;
    }
}
