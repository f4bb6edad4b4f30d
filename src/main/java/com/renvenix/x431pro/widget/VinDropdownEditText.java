package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A VIN or plate field that offers the values entered before in a drop-down list.
 */
public class VinDropdownEditText extends SimpleDropdownEditText {
    public int listTextSize = 16;
    public View anchorView;
    public boolean deletable;

    public VinDropdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VinDropdownEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Text size (sp) of the drop-down entries. */
    public void setListTextSize(int sizeSp) {
        this.listTextSize = sizeSp;
    }

    /** The view the drop-down list opens under. */
    public void setView(View anchorView) {
        this.anchorView = anchorView;
    }

    /** The values entered before, newest first; deletable lets the user remove entries. */
    public void setHistoryList(ArrayList<String> history, boolean deletable) {
        this.deletable = deletable;
        setList(history);
    }

    /** The field's on-screen keyboard (VIN or plate); it is hidden while the drop-down list shows. */
    public app.core.pro.activity.keyboard.KeyboardHelper2 keyboard;

    public void setKeyboardUtil(app.core.pro.activity.keyboard.KeyboardHelper2 keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void showDropdown() {
        if (keyboard != null) {
            keyboard.hideKeyboard();
        }
        super.showDropdown();
    }
}
