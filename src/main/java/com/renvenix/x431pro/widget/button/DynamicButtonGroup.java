package com.renvenix.x431pro.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons the vehicle software puts under a screen, laid out in rows that fit the width
 * limit. A click reports the button's index in the list it was given.
 */
public class DynamicButtonGroup extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /** The narrowest a button is made before the row wraps. */
    private static final int MIN_BUTTON_WIDTH_DP = 120;

    private OnItemClickListener onItemClickListener;
    private int widthLimit;
    private int firstIndex;
    private List<BasicButtonBean> buttons = new ArrayList<>();

    public DynamicButtonGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DynamicButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public int getWidthLimit() {
        return widthLimit;
    }

    public void setWidthLimit(int widthLimit) {
        this.widthLimit = widthLimit;
    }

    /** Shows the buttons of the list from firstIndex on (the ones before are shown elsewhere). */
    public void setButtons(int firstIndex, List<BasicButtonBean> buttons) {
        this.firstIndex = Math.max(firstIndex, 0);
        this.buttons = buttons == null ? new ArrayList<BasicButtonBean>() : buttons;
        resetLayout();
    }

    /** Lays the buttons out again, for a new width limit or orientation. */
    public void resetLayout() {
        removeAllViews();
        int count = buttons.size() - firstIndex;
        if (count <= 0) {
            return;
        }
        int minWidth = (int) (MIN_BUTTON_WIDTH_DP * getResources().getDisplayMetrics().density);
        int limit = widthLimit > 0 ? widthLimit : getResources().getDisplayMetrics().widthPixels;
        int perRow = Math.max(1, Math.min(count, limit / minWidth));
        LinearLayout row = null;
        for (int i = firstIndex; i < buttons.size(); i++) {
            if ((i - firstIndex) % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int index = i;
            BasicButtonBean bean = buttons.get(i);
            Button button = new Button(getContext());
            button.setText(bean.getTitle());
            button.setEnabled(bean.isEnable());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Drops the buttons and the listener. */
    public void release() {
        removeAllViews();
        buttons = new ArrayList<>();
        onItemClickListener = null;
    }
}
