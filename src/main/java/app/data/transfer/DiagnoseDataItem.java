package app.data.transfer;

import java.io.Serializable;

/**
 * A saved ECU data record at the portal: its id and its file name (data_info).
 */
public class DiagnoseDataItem implements Serializable {
    private String id;
    private String data_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData_info() {
        return data_info;
    }

    public void setData_info(String data_info) {
        this.data_info = data_info;
    }
}
