package app.module.report.model;

import java.util.List;

import app.model.record.bean.DiagRecord;

/** The cloud's answer to a report list query: code 0, one page of reports and the systems they name. */
public class HistoryResponse {
    private int code = -1;
    private String msg = "";
    private List<DiagRecord> data;
    private List<SystemItem> system_list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DiagRecord> getData() {
        return data;
    }

    public List<SystemItem> getSystem_list() {
        return system_list;
    }
}
