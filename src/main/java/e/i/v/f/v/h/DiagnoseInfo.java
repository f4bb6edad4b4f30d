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

    /** Who runs the session it belongs to: 0 this device's operator, 1 a remote watcher. */
    private int diagnoseStatue;
    /** Whether the session records the data streams it shows. */
    private boolean datastreamRecord;
    /** The item picked last on the session's menu. */
    private int menuSelectIndex = -1;

    public int getDiagnoseStatue() {
        return diagnoseStatue;
    }

    public void setDiagnoseStatue(int diagnoseStatue) {
        this.diagnoseStatue = diagnoseStatue;
    }

    public boolean isDatastreamRecord() {
        return datastreamRecord;
    }

    public void setDatastreamRecord(boolean datastreamRecord) {
        this.datastreamRecord = datastreamRecord;
    }

    public int getMenuSelectIndex() {
        return menuSelectIndex;
    }

    public void setMenuSelectIndex(int menuSelectIndex) {
        this.menuSelectIndex = menuSelectIndex;
    }
}
