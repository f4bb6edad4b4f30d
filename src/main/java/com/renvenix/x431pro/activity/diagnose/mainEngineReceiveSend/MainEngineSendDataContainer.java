package com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import shared.core.app.model.can.CanData;

/**
 * The send table of the CAN send/receive screen: one row per frame to send, each with a check
 * box; rows can be added, deleted, moved and checked all at once.
 */
public class MainEngineSendDataContainer extends LinearLayout {

    private final List<CanData> dataList = new ArrayList<>();

    public MainEngineSendDataContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MainEngineSendDataContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<CanData> getDataList() {
        return dataList;
    }

    public void setSendDataList(List<CanData> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        refresh();
    }

    public void addSendData(CanData data) {
        dataList.add(data);
        refresh();
    }

    public void setAllChecked(boolean checked) {
        for (CanData data : dataList) {
            data.setChecked(checked);
        }
        refresh();
    }

    /** Deletes the checked rows; false when none was checked. */
    public boolean deleteChecked() {
        List<CanData> checked = new ArrayList<>();
        for (CanData data : dataList) {
            if (data.isChecked()) {
                checked.add(data);
            }
        }
        dataList.removeAll(checked);
        refresh();
        return !checked.isEmpty();
    }

    /**
     * Moves the one checked row down (direction 1) or up (2). Answers 0 when no row is checked, 1
     * when more than one is, 2 when the row is already last, 3 when it is already first, and 4
     * when it moved.
     */
    public int moveChecked(int direction) {
        int index = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChecked()) {
                if (index != -1) {
                    return 1;
                }
                index = i;
            }
        }
        if (index == -1) {
            return 0;
        }
        int target = direction == 1 ? index + 1 : index - 1;
        if (direction == 1 && target >= dataList.size()) {
            return 2;
        }
        if (direction != 1 && target < 0) {
            return 3;
        }
        dataList.add(target, dataList.remove(index));
        refresh();
        return 4;
    }

    private void refresh() {
        removeAllViews();
        for (final CanData data : dataList) {
            CheckBox row = new CheckBox(getContext());
            row.setText(data.getCanIdText() + "  " + data.getDataText() + "  x" + data.getCount() + "  " + data.getFrame() + "ms");
            row.setChecked(data.isChecked());
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.setChecked(isChecked);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setVisibility(View.VISIBLE);
    }
}
