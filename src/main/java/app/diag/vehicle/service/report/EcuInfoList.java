package app.diag.vehicle.service.report;

import java.io.Serializable;
import java.util.List;

/**
 * The ECUs of one report upload.
 */
public class EcuInfoList implements Serializable {
    private List<EcuInfo> detail;

    public void setDetail(List<EcuInfo> detail) {
        this.detail = detail;
    }
}
