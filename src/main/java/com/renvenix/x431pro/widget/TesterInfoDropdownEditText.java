package com.renvenix.x431pro.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tester's (customer's) name field that offers the names entered before in a drop-down list.
 */
public class TesterInfoDropdownEditText extends VinDropdownEditText {
    /** Which names the list holds (1: the testers of the health check). */
    public int flag;

    public TesterInfoDropdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TesterInfoDropdownEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** Typed names start with a capital letter (not for Japanese, as ClearEditText). */
    public void setFirstLetterCaps(boolean firstLetterCaps) {
        if (!"JP".equalsIgnoreCase(app.core.common.util.locale.LocaleUtils.getCountry())) {
            setInputType(firstLetterCaps ? getInputType() | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS
                    : getInputType() & ~android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
    }
}
