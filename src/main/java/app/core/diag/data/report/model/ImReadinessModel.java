package app.core.diag.data.report.model;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * IM readiness data saved with a report: the protocol type ("134" for KWP2000) and the items.
 */
public class ImReadinessModel implements Serializable {
    private String imDataType;
    private ArrayList<BasicAITHDIMData> imDataList;

    public ImReadinessModel(String imDataType, ArrayList<BasicAITHDIMData> imDataList) {
        this.imDataType = imDataType;
        this.imDataList = imDataList;
    }

    public String getImDataType() {
        return imDataType;
    }

    public ArrayList<BasicAITHDIMData> getImDataList() {
        return imDataList;
    }
}
