package app.diagnose.report.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The check items of a work order, by vehicle system. */
public class FcaCloudClient implements Serializable {
    private List<EcuSystemGroup> data = new ArrayList<>();

    public List<EcuSystemGroup> getData() {
        return data;
    }

    public void setData(List<EcuSystemGroup> data) {
        this.data = data;
    }
}
