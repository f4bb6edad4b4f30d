package com.renvenix.x431pro.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.MAX3.R;

import app.core.main.feature.item.DiagnosePagerBinder;

import java.util.List;

/**
 * The grid of the heavy-duty reset functions the cloud configures for the serial number: each
 * tile shows the function's name and its picture (loaded from its address). Built on the car
 * icon tile (diagnose_caricon_item_glide) or on the "more" tile (item_home_more).
 */
public class HDResetAdapter extends BaseQuickAdapter<DiagnosePagerBinder, BaseViewHolder> {
    public Context context;
    private final int layoutResId;

    public HDResetAdapter(int layoutResId, List<DiagnosePagerBinder> data, Context context) {
        super(layoutResId, data);
        this.layoutResId = layoutResId;
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, DiagnosePagerBinder item) {
        boolean carTile = layoutResId == R.layout.diagnose_caricon_item_glide;
        helper.setText(carTile ? R.id.car_name : R.id.tv_name, item.getDisplayName());
        ImageView icon = helper.getView(carTile ? R.id.car_logo : R.id.iv_img);
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.hdpro_loading_en).dontAnimate().into(icon);
    }
}
