package app.model.record.bean;

import java.io.Serializable;

/**
 * One diagnostic report the cloud keeps for a device: the vehicle, when it was made (rec_date, a
 * number that grows with time), how many systems and fault codes it found and where to read it.
 */
public class DiagRecord implements Serializable {
    private String rec_date = "0";
    private String report_url = "";
    private String report_type = "";
    private String vin = "";
    private String softpackageid = "";
    private String vehicle_series = "";
    private String vehicle_info = "";
    private int sysnumber;
    private int dtcnumber;
    private boolean check;

    public String getRec_date() {
        return rec_date;
    }

    public String getReport_url() {
        return report_url;
    }

    public String getReport_type() {
        return report_type;
    }

    public String getVin() {
        return vin;
    }

    public String getSoftpackageid() {
        return softpackageid;
    }

    public String getVehicle_series() {
        return vehicle_series;
    }

    public String getVehicle_info() {
        return vehicle_info;
    }

    public int getSysnumber() {
        return sysnumber;
    }

    public int getDtcnumber() {
        return dtcnumber;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
