package shared.lib.pro.ui.diagnose.adapter;

import java.util.ArrayList;
import java.util.List;

import shared.lib.pro.model.report.bean.ReportSnapshot;

/** Picks systems out of a parsed report (ReportSnapshot) for the report screens. */
public class ReportDataUtils {

    /** Which systems of a report to keep. */
    public interface ItemFilter {
        boolean accept(ReportSnapshot.SnapshotItem item);
    }

    /** The systems that hold at least one fault code. */
    public static final ItemFilter FAULT_FILTER = new ItemFilter() {
        @Override
        public boolean accept(ReportSnapshot.SnapshotItem item) {
            return !item.getEntries().isEmpty();
        }
    };

    /** Every system the report names (with or without fault codes). */
    public static final ItemFilter SYSTEM_FILTER = new ItemFilter() {
        @Override
        public boolean accept(ReportSnapshot.SnapshotItem item) {
            return item.getTitle().trim().length() > 0;
        }
    };

    /** A new list of the items (the same objects) the filter accepts; an empty list for null. */
    public static List<ReportSnapshot.SnapshotItem> filterItems(List<ReportSnapshot.SnapshotItem> items, ItemFilter filter) {
        List<ReportSnapshot.SnapshotItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (ReportSnapshot.SnapshotItem item : items) {
            if (item != null && filter.accept(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
