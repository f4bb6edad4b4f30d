package app.vds.cdms;

import java.util.List;

/**
 * VDS answer with the versions the picked ECUs had before (history).
 */
public class HistoryVersionResponse extends BaseResponse {
    private List<SoftwareInfo> historySoftVersions;

    public List<SoftwareInfo> getHistorySoftVersions() {
        return historySoftVersions;
    }

    public void setHistorySoftVersions(List<SoftwareInfo> historySoftVersions) {
        this.historySoftVersions = historySoftVersions;
    }
}
