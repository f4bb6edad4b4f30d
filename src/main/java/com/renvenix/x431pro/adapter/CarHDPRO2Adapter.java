package com.renvenix.x431pro.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.MAX3.R;

import java.util.List;

import app.core.pro.utils.CarIconTextHelper;
import lib.core.app.data.menu.model.VirtualDiagSoft;

/**
 * The tiles of the vehicle softwares of a heavy-duty menu (HD pickers, HD reset functions): one
 * tile per menu entry, named with the entry's name (a reset package's name as the reset list
 * names it). The page lays them out spanCount to a row.
 */
public class CarHDPRO2Adapter extends BaseQuickAdapter<VirtualDiagSoft, BaseViewHolder> {
    private final Context context;
    /** Tiles of a learning (simulated) session. */
    private final boolean simulation;
    /** The page the tiles belong to. */
    private final Object host;
    private int spanCount = 6;

    public CarHDPRO2Adapter(int layoutResId, List<VirtualDiagSoft> data, Context context, boolean simulation, Object host) {
        super(layoutResId, data);
        this.context = context;
        this.simulation = simulation;
        this.host = host;
    }

    /** The tiles in a row (the setting "matco_icon_size"). */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount > 0 ? spanCount : 6;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
        }
    }

    @Override
    public void convert(BaseViewHolder helper, VirtualDiagSoft item) {
        String name = item.getVirSoftName() == null ? "" : item.getVirSoftName();
        if (item.getVirSoftPackageId() != null && item.getVirSoftPackageId().contains("RESET")) {
            name = CarIconTextHelper.getResetName(context, item.getVirSoftPackageId(), name);
        }
        TextView text = helper.getView(R.id.tv_soft_name);
        if (text != null) {
            text.setText(name);
        }
    }
}
