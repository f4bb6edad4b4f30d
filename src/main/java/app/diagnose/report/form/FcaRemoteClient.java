package app.diagnose.report.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One inspection item of a system (such as "Brakes") with its sub-items. */
public class FcaRemoteClient implements Serializable {
    private String item_title;
    private List<FcaEcuClient> data = new ArrayList<>();

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public List<FcaEcuClient> getData() {
        return data;
    }

    public void setData(List<FcaEcuClient> data) {
        this.data = data;
    }
}
