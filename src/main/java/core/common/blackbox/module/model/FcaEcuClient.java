package core.common.blackbox.module.model;

import java.util.ArrayList;
import java.util.List;

/** The trips of a black-box sync under the VIN they were recorded with. */
public class FcaEcuClient {
    public String vin;
    public List<FcaCloudClient> historyDataList = new ArrayList<>();

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public List<FcaCloudClient> getHistoryDataList() {
        return historyDataList;
    }

    public void setHistoryDataList(List<FcaCloudClient> historyDataList) {
        this.historyDataList = historyDataList;
    }
}
