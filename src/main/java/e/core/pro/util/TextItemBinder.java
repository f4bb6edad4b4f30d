package e.core.pro.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/** Fills a text view of a report with one item: its label and its value ("Make: Toyota"). */
public class TextItemBinder {

    /** Shows "title value" in the view; bold makes the whole line bold. An empty value shows the label alone. */
    public static void bind(TextView view, String title, String value, boolean bold) {
        String text = title == null ? "" : title;
        if (!TextUtils.isEmpty(value)) {
            text = text + (text.endsWith(":") || text.endsWith("：") ? " " : ": ") + value;
        }
        view.setText(text);
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
