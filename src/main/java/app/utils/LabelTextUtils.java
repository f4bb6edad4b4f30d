/*
 * Shows a label in bold, then a space and the value, in one text view; a null view is ignored and
 * a null or empty value leaves only the label.
 */
package app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Shows "label: value" in one text view, with the label in bold.
 */
public class LabelTextUtils {
    public static void setLabelText(TextView view, String label, String value) {
        if (view == null) {
            return;
        }
        String head = label == null ? "" : label;
        // A colon is added only to a non-empty label lacking an ASCII or full-width one, so "Name"
        // gives "Name: value".
        if (!head.isEmpty() && !head.endsWith(":") && !head.endsWith("\uff1a")) {
            head = head + ":";
        }
        SpannableStringBuilder text = new SpannableStringBuilder(head);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(' ').append(TextUtils.isEmpty(value) ? "" : value);
        view.setText(text);
    }
}
