package e.i.v.f.v.h;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the Austria OBD check reads from the vehicle: VIN, protocol, speed, the readiness monitors
 * (name and state) and the fault codes.
 */
public class DiagnoseInfo implements Serializable {
    private String vin = "";
    private String protocalType = "";
    private String speed = "";
    private ArrayList<BasicDataStreamBean> abbreviationList = new ArrayList<>();
    private ArrayList<BasicFaultCodeBean> faultCodeInfoList = new ArrayList<>();

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getProtocalType() {
        return protocalType;
    }

    public void setProtocalType(String protocalType) {
        this.protocalType = protocalType;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public ArrayList<BasicDataStreamBean> getAbbreviationList() {
        return abbreviationList;
    }

    public void setAbbreviationList(ArrayList<BasicDataStreamBean> abbreviationList) {
        this.abbreviationList = abbreviationList == null ? new ArrayList<BasicDataStreamBean>() : abbreviationList;
    }

    public ArrayList<BasicFaultCodeBean> getFaultCodeInfoList() {
        return faultCodeInfoList;
    }

    public void setFaultCodeInfoList(ArrayList<BasicFaultCodeBean> faultCodeInfoList) {
        this.faultCodeInfoList = faultCodeInfoList == null ? new ArrayList<BasicFaultCodeBean>() : faultCodeInfoList;
    }
}
