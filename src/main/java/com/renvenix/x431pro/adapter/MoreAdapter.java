/*
 * Binds each DiagnosePagerBinder item into a list row through BaseQuickAdapter. It sets the name
 * text and loads the item's image URL into the image view with Glide. A language-dependent
 * placeholder shows while the image loads. If loading fails, a drawable looked up from the item's
 * cyCode is shown instead. In compact layout the row root is shortened from a cached original
 * height.
 */
package com.renvenix.x431pro.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.MAX3.R;

import com.bumptech.glide.Glide;
import app.core.common.util.Logger;
import app.util.NetworkUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.main.feature.item.DiagnosePagerBinder;

import java.util.List;

public class MoreAdapter extends BaseQuickAdapter<DiagnosePagerBinder, BaseViewHolder> {
    public Context context;

    public MoreAdapter(int layoutResId, List<DiagnosePagerBinder> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, DiagnosePagerBinder item) {
        // In compact layout each item's root is made 40 px shorter than its original height, e.g.
        // 200 becomes 160.
        if (NetworkUtils.isCompactLayout()) {
            ViewGroup.LayoutParams lp;
            lp = helper.getView(R.id.root_ll).getLayoutParams();
            // The original height is stored as a tag on first bind only, so a recycled view
            // subtracts 40 from that saved value each time instead of shrinking again on every
            // rebind.
            if (helper.getView(R.id.root_ll).getTag(R.id.root_ll) == null) {
                helper.getView(R.id.root_ll).setTag(R.id.root_ll, lp.height);
            }
            lp.height = (Integer) helper.getView(R.id.root_ll).getTag(R.id.root_ll) - 40;
            helper.getView(R.id.root_ll).setLayoutParams(lp);
        }
        helper.setText(R.id.tv_name, item.getName());
        ImageView iv = helper.getView(R.id.iv_img);
        String cyCode = (item.getCyCode());
        // Resolved before the load so Glide can use it as the error image.
        int pic_Id = getDrawableId(context, cyCode);
        Glide.with(context).load(item.getImageUrl())
                .error(pic_Id).placeholder(LocaleUtils.getLanguage().equals("1002") ? R.drawable.hdpro_loading : R.drawable.hdpro_loading_en).dontAnimate().into(iv);
    }

    /**
     * Returns the id of the drawable named cycode in this package. When getIdentifier finds no
     * such name (returns 0) or the lookup throws, it returns the id of "home_currency" instead.
     */
    public int getDrawableId(Context context, String cycode) {
        Logger.debug("cycode：" + cycode);
        int id = 0;
        try {
            id = context.getResources().getIdentifier(
                    cycode, "drawable", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier("home_currency", "drawable", context
                        .getPackageName());

            }
        } catch (Exception e) {
            id = context.getResources().getIdentifier("home_currency", "drawable", context.getPackageName());

        }
        return id;
    }

}
