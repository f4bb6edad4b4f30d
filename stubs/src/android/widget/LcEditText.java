package android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the edit text that the vendor's tablet firmware adds to its framework (not in the
 * SDK); hands on to android.widget.EditText.
 */
public class LcEditText extends EditText {
    public LcEditText(Context context) {
        super(context);
    }

    public LcEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LcEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
