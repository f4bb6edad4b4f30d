package shared.lib.pro.model.report.bean;

import java.util.List;

/**
 * One system of a merged report, as it travels in the report's strMergedJson: its name, title,
 * remark and the fault codes of both reports, each flagged with the report(s) it was read in.
 */
public class MergedReportItem {
    private String name;
    private String title;
    private String remark;
    private List<Detail> details;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    /** One fault code; inOlderReport / inNewerReport are 1 where the code was read in that report, else 0. */
    public static class Detail {
        private String code;
        private String description;
        private int inOlderReport;
        private int inNewerReport;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setInOlderReport(int inOlderReport) {
            this.inOlderReport = inOlderReport;
        }

        public void setInNewerReport(int inNewerReport) {
            this.inNewerReport = inNewerReport;
        }
    }
}
