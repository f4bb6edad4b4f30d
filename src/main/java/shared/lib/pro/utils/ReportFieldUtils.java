package shared.lib.pro.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.vds.cdms.ReportData;

/** Fills the vehicle and report lines of a report page: a label followed by its value. */
public class ReportFieldUtils {

    /** Marks a value the user typed in (rather than one read from the vehicle). */
    public static final String CUSTOM_MARK = "*";

    /**
     * Shows "label value" in the view. When the value is empty the line is hidden if
     * hideWhenEmpty, otherwise it shows the label alone.
     */
    public static void bindField(TextView view, String label, String value, boolean hideWhenEmpty) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(value) && hideWhenEmpty) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(label + (value == null ? "" : value));
    }

    /** As bindField; a value the user typed in (custom) is followed by CUSTOM_MARK. */
    public static void bindCustomField(TextView view, String label, String value, boolean hideWhenEmpty, boolean custom) {
        bindField(view, label, custom && !TextUtils.isEmpty(value) ? value + CUSTOM_MARK : value, hideWhenEmpty);
    }

    /**
     * One line naming the vehicle: make, model and year of the report, joined by spaces and
     * skipping the empty ones; with the brand hidden, the make and year are left out.
     */
    public static void bindVehicleInfo(TextView view, ReportData report, boolean brandHidden) {
        if (view == null || report == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        String[] parts = brandHidden ? new String[]{report.getStrCarMode()}
                : new String[]{report.getStrcarType(), report.getStrCarMode(), report.getStrCarYear()};
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        view.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        view.setText(text.toString());
    }
}
