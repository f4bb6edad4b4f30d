/*
 * Shows per-cell readings as tiles whose background and text colours reflect each bean's range
 * status and its max or min flag. Colours are read once in the constructor. The fragment is
 * consulted at bind time for the phone-layout value format and at inflation for the special-device
 * text size. The binding matches the grid tiles of the group adapter, except that the name of an
 * in-range reading uses the theme text colour instead of black.
 */
package diagnose.battery.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment;

import app.util.AppUtils;
import app.battery.analysis.BatteryDataPresenter;

import java.util.ArrayList;

public class BatteryVolTempAdapter extends BaseAdapter {
    public ArrayList<FunctionBatteryInfoBean> items;
    public final LayoutInflater inflater;
    public final int orangeColor;
    public final int whiteColor;
    public final int blackColor;
    public final int themeTextColor;
    public final BaseFuncMultiProgressFragment fragment;

    public BatteryVolTempAdapter(Context context, ArrayList<FunctionBatteryInfoBean> items, BaseFuncMultiProgressFragment fragment) {
        this.items = items;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.orangeColor = context.getResources().getColor(R.color.orange_503);
        this.whiteColor = context.getResources().getColor(com.iwall.cybersdk.R.color.white);
        this.blackColor = context.getResources().getColor(com.iwall.cybersdk.R.color.black);
        // Used only for the name of an in-range reading; the value text of that same reading stays
        // black.
        this.themeTextColor = AppUtils.resolveAttrColor(context, R.attr.theme_TextColor);
    }

    public void setItems(ArrayList<FunctionBatteryInfoBean> items) {
        this.items = items;
        // Replaces the list wholesale and redraws.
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
        VolTempHolder holder;
        if (view == null) {
            holder = new VolTempHolder();
            view = inflater.inflate(R.layout.battery_vol_temp_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_battery_name);
            holder.valueView = (TextView) view.findViewById(R.id.tv_battery_value);
            holder.iconView = (ImageView) view.findViewById(R.id.image_battery_icon);
            // The sizes are applied only when a view is inflated, so a recycled view keeps the
            // size it was created with.
            if (fragment.isSpecialDevice()) {
                holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BatteryDataPresenter.textSizeNormal);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BatteryDataPresenter.textSizeNormal);
            }
            view.setTag(holder);
        } else {
            holder = (VolTempHolder) view.getTag();
        }
        FunctionBatteryInfoBean battery = items.get(i);
        holder.nameView.setText(battery.getName());
        // Value and unit come as one string whose form depends on the fragment's phone-layout
        // flag, read again on each bind.
        holder.valueView.setText(battery.getValueAndUnit(fragment.isPhoneLayout()));
        // Range status 0 gives a white tile; any other value gives a yellow one. Example: status 1
        // on a bean with neither flag shows a yellow tile, an orange name and a white value.
        holder.iconView.setImageResource(battery.getRang_sta() == 0 ? R.drawable.battery_write_bg : R.drawable.battery_yellow_bg);
        holder.nameView.setTextColor(battery.getRang_sta() == 0 ? themeTextColor : orangeColor);
        holder.valueView.setTextColor(battery.getRang_sta() == 0 ? blackColor : whiteColor);

        // Max wins over min when both flags are set; either flag forces a white value on the
        // coloured tile, while the name keeps the colour chosen from its range status.
        if (battery.isMAXBean()) {
            holder.iconView.setImageResource(R.drawable.battery_red2_bg);
            holder.valueView.setTextColor(whiteColor);
        } else if (battery.isMinBean()) {
            holder.iconView.setImageResource(R.drawable.battery_blue_bg);
            holder.valueView.setTextColor(whiteColor);
        }
        return view;
    }

    /**
     * Held in the view tag so recycled views skip the findViewById lookups.
     */
    public static class VolTempHolder {
        public ImageView iconView;
        public TextView valueView;
        public TextView nameView;
    }
}
