package core.base.app.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import app.core.common.util.ToastUtils;

/**
 * Keeps a field's text to at most maxLength characters; when typing is cut, the tip (when not
 * empty) is shown.
 */
public class LengthInputFilter extends InputFilter.LengthFilter {
    private final Context context;
    private final String tip;

    public LengthInputFilter(Context context, int maxLength, String tip) {
        super(maxLength);
        this.context = context;
        this.tip = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
        if (kept != null && !TextUtils.isEmpty(tip)) {
            ToastUtils.showToast(context, tip);
        }
        return kept;
    }
}
