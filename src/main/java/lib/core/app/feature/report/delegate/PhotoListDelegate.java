/*
 * Turns a list of photo file paths into one image row each, under a title. Without photos the
 * section has no rows at all.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: the photos taken for the report, one per row.
 */
public class PhotoListDelegate extends ScalableDelegate {
    private final ArrayList<String> photoPaths;

    public PhotoListDelegate(Context context, ArrayList<String> photoPaths) {
        super(context);
        this.photoPaths = photoPaths;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (photoPaths == null || photoPaths.isEmpty()) {
            return;
        }
        title(rows, str(R.string.report_section_photos));
        for (String path : photoPaths) {
            // The path travels in the label field; binding decodes the file from it each time the
            // row is shown.
            rows.add(new Row(ROW_IMAGE, path, null, null));
        }
    }
}
