package app.diag.mas.service.data.bean;

import java.io.Serializable;

/**
 * One fault code of a MAS flash report: the code, its description and its state.
 */
public class DtcItem implements Serializable {
    private String dtc;
    private String dtcdesc;
    private String state;

    public String getDtc() {
        return dtc;
    }

    public String getDtcdesc() {
        return dtcdesc;
    }

    public String getState() {
        return state;
    }
}
