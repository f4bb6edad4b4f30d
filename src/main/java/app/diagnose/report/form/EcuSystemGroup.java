package app.diagnose.report.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The check items of one vehicle system (a page of the checklist), by item. */
public class EcuSystemGroup implements Serializable {
    private String system_title;
    private List<FcaRemoteClient> data = new ArrayList<>();

    public String getSystem_title() {
        return system_title;
    }

    public void setSystem_title(String system_title) {
        this.system_title = system_title;
    }

    public List<FcaRemoteClient> getData() {
        return data;
    }

    public void setData(List<FcaRemoteClient> data) {
        this.data = data;
    }
}
