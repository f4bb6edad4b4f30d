package shared.lib.pro.ui.plate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A Japanese vehicle's registration as the diagnosis keeps it (setting "licensePlateNumberDiagnew"):
 * the licence plate first, then the inquiry (certificate) number's parts, one a line or "|"
 * separated. The report shows the parts after the plate.
 */
public class LicensePlateParser {
    private final List<String> fields = new ArrayList<>();

    /** Reads the fields of the stored text. */
    public void fillDataFromFile(String text) {
        fields.clear();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        for (String field : text.split("[|\\n]")) {
            if (!TextUtils.isEmpty(field.trim())) {
                fields.add(field.trim());
            }
        }
    }

    /** The fields after the licence plate, HTML lines ("" when there are none). */
    public String toStringWithoutlicensePlate(Context context) {
        return fields.size() < 2 ? "" : TextUtils.join("<br>", fields.subList(1, fields.size()));
    }
}
