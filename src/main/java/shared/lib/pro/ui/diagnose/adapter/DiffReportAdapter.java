/*
 * Lists the systems in items, one block per row, with a bold title and a line for each fault code.
 * Each code is looked up anywhere in the whole older and newer snapshots, and a Before and/or
 * After tag is added for each report that holds it. items alone decides which systems and codes
 * appear; the two snapshots are only searched.
 */
package shared.lib.pro.ui.diagnose.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.util.List;

import shared.lib.pro.model.report.bean.ReportSnapshot;

/**
 * The fault codes of two reports side by side (the report merge screen): one block per system,
 * its title, then each code with its description and whether it was read in the older report
 * ("Before") and in the newer one ("After"). A system without codes shows its title alone.
 */
public class DiffReportAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<ReportSnapshot.SnapshotItem> items;
    protected final int type;
    protected final ReportSnapshot older;
    protected final ReportSnapshot newer;

    public DiffReportAdapter(Context context, List<ReportSnapshot.SnapshotItem> items, int type,
                             ReportSnapshot older, ReportSnapshot newer) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.older = older;
        this.newer = newer;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public ReportSnapshot.SnapshotItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** True when the report holds the code in any of its systems. */
    public static boolean contains(ReportSnapshot report, String code) {
        // A missing report or a null code counts as absent, so no tag is added.
        if (report == null || code == null) {
            return false;
        }
        // Scans every entry of every system and ignores which system holds the code, so a code
        // read in a different system of that report still matches. getView runs this twice for
        // each code line.
        for (ReportSnapshot.SnapshotItem item : report.getItems()) {
            for (ReportSnapshot.Entry entry : item.getEntries()) {
                // getCode gives "" for a null code, so an entry without a code matches only an
                // empty code string.
                if (code.equals(entry.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh block is built on every call; the number of code
        // lines differs from one system to the next.
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels, truncated by the cast: density 2.0 gives 16 px, and density 1.33 gives
        // 10.64, which becomes 10.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        block.setPadding(pad, pad, pad, pad);
        ReportSnapshot.SnapshotItem item = getItem(position);
        TextView title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // The title stands alone when the name is empty or equal to it; otherwise the line reads
        // "title (name)". ReportSnapshot.of puts the system name in both fields, so those systems
        // show the title alone.
        title.setText(TextUtils.isEmpty(item.getName()) || item.getName().equals(item.getTitle())
                ? item.getTitle() : item.getTitle() + " (" + item.getName() + ")");
        block.addView(title);
        for (ReportSnapshot.Entry entry : item.getEntries()) {
            TextView line = new TextView(context);
            StringBuilder text = new StringBuilder(entry.getCode());
            if (!TextUtils.isEmpty(entry.getDescription())) {
                text.append("  ").append(entry.getDescription());
            }
            // Both tags can appear: a code read in both reports reads "P0100  description
            // [Before]  [After]".
            if (contains(older, entry.getCode())) {
                text.append("  [").append(context.getString(R.string.report_merge_before)).append(']');
            }
            if (contains(newer, entry.getCode())) {
                text.append("  [").append(context.getString(R.string.report_merge_after)).append(']');
            }
            line.setText(text);
            // Indents each code line by one pad more than the title.
            line.setPadding(pad, 0, 0, 0);
            block.addView(line);
        }
        return block;
    }
}
