package shared.lib.pro.model.report.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One diagnose report as its JSON (ReportData's dataStrJson) is parsed with Gson: the systems the
 * report holds, each with the fault codes read from it. The report merge screen parses two of these
 * and lays their codes side by side.
 */
public class ReportSnapshot {
    private List<SnapshotItem> items = new ArrayList<>();

    public List<SnapshotItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<SnapshotItem> items) {
        this.items = items;
    }

    /** The snapshot of a report (kept as its dataStrJson): each system of its status list with the fault codes read from it. */
    public static ReportSnapshot of(app.vds.cdms.ReportData report) {
        ReportSnapshot snapshot = new ReportSnapshot();
        if (report.getSystemStateBeanList() != null) {
            for (com.renvenix.diagnosemodule.bean.BasicSystemStatusBean system : report.getSystemStateBeanList()) {
                SnapshotItem item = new SnapshotItem();
                item.setName(system.getSystemName());
                item.setTitle(system.getSystemName());
                for (com.renvenix.diagnosemodule.bean.BasicFaultCodeBean code : system.getSystemFaultCodeBean()) {
                    Entry entry = new Entry();
                    entry.setCode(code.getTitle());
                    entry.setDescription(code.getContext());
                    item.getEntries().add(entry);
                }
                snapshot.getItems().add(item);
            }
        }
        return snapshot;
    }

    /** One system of the report: its name, its group title, a remark and its fault-code entries. Sorted by title. */
    public static class SnapshotItem implements Comparable<SnapshotItem> {
        private String name;
        private String title;
        private String remark;
        private List<Entry> entries = new ArrayList<>();

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemark() {
            return remark == null ? "" : remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<Entry> getEntries() {
            if (entries == null) {
                entries = new ArrayList<>();
            }
            return entries;
        }

        public void setEntries(List<Entry> entries) {
            this.entries = entries;
        }

        @Override
        public int compareTo(SnapshotItem other) {
            return getTitle().compareTo(other.getTitle());
        }
    }

    /** One fault code of a system: the code and its description. */
    public static class Entry {
        private String code;
        private String description;

        public String getCode() {
            return code == null ? "" : code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
