/*
 * Adapts HistoryBase items to list rows: convert writes each item's text, converted with
 * String.valueOf, into the row's tv_name view, and the constructor passes 0 as the layout id.
 */
package com.renvenix.x431pro.activity.help.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.x431.MAX3.R;

import app.history.base.HistoryBase;

public class OperationIInfoAdapter extends BaseQuickAdapter<HistoryBase, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, HistoryBase item) {
        helper.setText(R.id.tv_name, String.valueOf(item.getText()));
    }

    protected OperationIInfoAdapter() {
        super(0);
    }
}
