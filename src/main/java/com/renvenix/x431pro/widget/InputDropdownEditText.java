package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * A drop-down edit text that also tells a listener which choice was picked; the listener gets
 * this view as the clicked view, so it can read the tags set on it.
 */
public class InputDropdownEditText extends SimpleDropdownEditText {
    public AdapterView.OnItemClickListener itemSelectListener;

    public InputDropdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputDropdownEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemSelectOnListener(AdapterView.OnItemClickListener listener) {
        this.itemSelectListener = listener;
    }

    @Override
    public void showDropdown() {
        super.showDropdown();
        final AdapterView.OnItemClickListener choose = dropdownList.getOnItemClickListener();
        dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                choose.onItemClick(parent, itemView, position, id);
                if (itemSelectListener != null) {
                    itemSelectListener.onItemClick(parent, InputDropdownEditText.this, position, id);
                }
            }
        });
    }
}
