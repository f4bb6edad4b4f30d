package app.core.diag.data.online.bean;

import java.util.List;

/**
 * The fault code descriptions the DDM server gave for one ECU, one entry per code asked.
 */
public class DtcResponse extends EmptyResponse {
    private List<DtcInfo> data;

    public List<DtcInfo> getData() {
        return data;
    }

    public void setData(List<DtcInfo> data) {
        this.data = data;
    }
}
