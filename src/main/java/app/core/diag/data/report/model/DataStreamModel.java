package app.core.diag.data.report.model;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data stream items saved with a report. haveStandValue is "1" when the items carry standard
 * ranges.
 */
public class DataStreamModel implements Serializable {
    private ArrayList<BasicDataStreamBean> dataStreamList = new ArrayList<>();
    private String haveStandValue = "0";

    public ArrayList<BasicDataStreamBean> getDataStreamList() {
        return dataStreamList;
    }

    public void setDataStreamList(ArrayList<BasicDataStreamBean> dataStreamList) {
        this.dataStreamList = dataStreamList;
    }

    public String getHaveStandValue() {
        return haveStandValue;
    }

    public void setHaveStandValue(String haveStandValue) {
        this.haveStandValue = haveStandValue;
    }
}
