/*
 * Binds each second-level heavy-duty menu entry to a list row. The row's name text shows the
 * menu's name, and both the text and the whole row are marked from the entry's checked flag, so
 * the marking follows whatever checked flags the data holds when the list is next bound.
 */
package com.renvenix.x431pro.activity.diagnose.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.MAX3.R;

import java.util.List;

import lib.core.app.data.menu.model.CarSecondMenu;

/** The second-level heavy-duty menus beside the HD picker's tiles; the chosen one is marked. */
public class TraditionalDiagnosisHDPROAdapter extends BaseQuickAdapter<CarSecondMenu, BaseViewHolder> {
    private final Activity activity;

    public TraditionalDiagnosisHDPROAdapter(int layoutResId, List<CarSecondMenu> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, CarSecondMenu item) {
        // The name view is looked up by id and may be absent from the layout given to the
        // constructor; then only the row's activated state is set.
        TextView name = helper.getView(R.id.tv_menu_name);
        if (name != null) {
            name.setText(item.getCarSecondMenuName());
            name.setSelected(item.isChecked());
        }
        helper.itemView.setActivated(item.isChecked());
    }
}
