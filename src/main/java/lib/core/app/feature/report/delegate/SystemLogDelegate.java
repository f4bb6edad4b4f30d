/*
 * Writes a titled list of log lines, one paragraph per entry, in list order.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: a log (the diagnosis log of the system), under its title.
 */
public class SystemLogDelegate extends ScalableDelegate {
    private final String titleText;
    private final List<String> logs;

    public SystemLogDelegate(Context context, String titleText, List<String> logs) {
        super(context);
        this.titleText = titleText;
        // A null list is replaced by an empty one so buildRows can loop without a check; the title
        // is still written.
        this.logs = logs == null ? new ArrayList<String>() : logs;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, titleText);
        for (String log : logs) {
            paragraph(rows, log);
        }
    }
}
